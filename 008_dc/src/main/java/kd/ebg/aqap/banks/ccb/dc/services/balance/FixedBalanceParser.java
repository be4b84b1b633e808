/*
 * Parses one 6WD401 response page into the sub-account balance strings. It also saves the bank's
 * LOCSTR1 value into EBContext running params, where FixedBalancePacker reads it for the next page
 * request.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;

import org.jdom.Element;

/**
 * <p>定期账户余额查询</p>
 */
public class FixedBalanceParser {

	EBGLogger log = EBGLogger.getInstance().getLogger(HisBalanceParser.class);

	public List<String> parse(BankBalanceRequest rqst, String rspStr) throws EBServiceException {

		List<String> balanceList=new ArrayList<>(16);

		Element root = CCB_DC_Parser.parseString2Root(rspStr);
		BankResponse response = CCB_DC_Parser.parseResponse(root);
		ParserUtils.checkRspCode(response, "000000");

		Element txInfo = root.getChild("TX_INFO");
		String accNo = ParserUtils.checkUnNullableElement(txInfo, "ACCT_NO");
		Element detailList = txInfo.getChild("DETAILLIST");
		List<Element> detailInfos = detailList.getChildren("DETAILINFO");
		// A page with no DETAILINFO entries is an error, not an empty result, so the whole balance
		// query fails rather than reporting zero.
		if (null == detailInfos || 0 == detailInfos.size()) {
			throw EBExceiptionUtil.serviceException(ResManager.loadKDString("定期户查询失败，银行返回定期户的子账户余额的记录为空"
					, "FixedBalanceParser_0", "ebg-aqap-banks-ccb-dc", new Object[0]));
		}
		// This value is stored before the amounts are read and overwrites the previous page's
		// value; the next packed request depends on it.
		EBContext.getContext().getRunningParams().put("LOCSTR1", txInfo.getChildText("LOCSTR1"));
		for (int i = 0; i < detailInfos.size(); i++) {
			Element detailinfo = detailInfos.get(i);
			// Amounts are kept as text; FixedBalanceImpl converts and sums them.
			String balance = detailinfo.getChildText("OPAC_AMT");
			balanceList.add(balance);
			log.info("定期户{}的子账户{}的余额为{}", new Object[]{accNo, i + 1, balance});
		}
		return balanceList;
	}
}
