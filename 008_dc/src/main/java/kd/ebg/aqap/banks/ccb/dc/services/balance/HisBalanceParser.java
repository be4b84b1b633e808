/*
 * Turns a historical balance reply into one BalanceInfo per DETAILINFO element. The reply's
 * response code must equal 000000 before the body is read. The account number is read once from
 * TX_INFO and shared by every entry, while the currency is copied from the request rather than the
 * reply. An empty body is logged and yields an empty list, and an entry with an unparseable date
 * is skipped.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.jdom.Element;

public class HisBalanceParser {
	EBGLogger logger = EBGLogger.getInstance().getLogger(HisBalanceParser.class);

	public List<BalanceInfo> parseHisBalance(BankBalanceRequest rqst, String rspStr) throws EBServiceException {
		List<BalanceInfo> hisBalanceList = new ArrayList<BalanceInfo>();
		Element root = CCB_DC_Parser.parseString2Root(rspStr);
		BankResponse response = CCB_DC_Parser.parseResponse(root);
		ParserUtils.checkRspCode(response, "000000");
		Element txInfo = root.getChild("TX_INFO");
		String accNo = ParserUtils.checkUnNullableElement(txInfo, "ACC_NO");
		List<Element> detailInfos = txInfo.getChildren("DETAILINFO");
		// Having no entries is not an error here: the date range and the bank's code and message
		// are logged, and an empty list is returned.
		if (null == detailInfos || 0 == detailInfos.size()) {
			logger.error(String.format(
					ResManager.loadKDString("查询历史余额[%1$s-%2$s]失败,获得余额的BODY节点为空,无法获得上日余额信息:%3$s %4$s", "HisBalanceParser_0",
							"ebg-aqap-banks-ccb-dc", new Object[0]),
					rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")),
					rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")),
					response.getResponseCode(), response.getResponseMessage()));
			return hisBalanceList;
		}
		for (int i = 0; i < detailInfos.size(); i++) {
			Element detailinfo = detailInfos.get(i);
			BalanceInfo balanceInfo = new BalanceInfo();
			String balance = detailinfo.getChildText("BALANCE");
			String aval_balance = detailinfo.getChildText("AVAL_BALANCE");
			String date = detailinfo.getChildText("DATE");
			BankAcnt bankAcnt = new BankAcnt();
			bankAcnt.setAccNo(accNo);
			balanceInfo.setBankAcnt(bankAcnt);
			String CurrType = rqst.getBankCurrency();
			balanceInfo.setBankCurrency(CurrType);
			// These conversions sit outside the try, so a missing or non-numeric amount throws and
			// aborts the whole parse rather than skipping the entry.
			balanceInfo.setAvailableBalance(new BigDecimal(aval_balance));
			balanceInfo.setCurrentBalance(new BigDecimal(balance));
			try {
				// DATE holds only yyyyMMdd, so 235959 is appended to stamp the balance at 23:59:59
				// of that day.
				balanceInfo.setBalanceDateTime(
						LocalDateTime.parse(date + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
			} catch (Exception e) {
				logger.error("银行返回历史余额日期" + date + "与预期格式不一致", e);
				// Only this entry is dropped; later entries are still parsed.
				continue;
			}
			hisBalanceList.add(balanceInfo);
		}
		return hisBalanceList;
	}
}
