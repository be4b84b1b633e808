/*
 * Turns the bank's balance XML into exactly one BalanceInfo for the requested account. It parses
 * the response in the request charset and rejects any non-success return code with a logged
 * service exception. It then reads the account, currency and two balance figures from the body.
 * The balance time is the local clock at parse time, not a value sent by the bank.
 */
package kd.ebg.aqap.banks.ncb.dc.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ncb.dc.helper.Parser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayBalanceParser {
	private EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBalanceParser.class);


	public EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String rspStr) {
		EBBankBalanceResponse balanceRsp = new EBBankBalanceResponse();
		Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
		BankResponse bankResponse = Parser.parserCommonInfo(root);
		// Only 000000 counts as success. Any other code, including a missing one, aborts before
		// the body is read.
		if (!"000000".equals(bankResponse.getResponseCode())) {
			String resMsg = String.format(ResManager.loadKDString("本次余额查询异常，异常返回码：%1$s，异常信息：%2$s", "TodayBalanceParser_5", "ebg-aqap-banks-ncb-dc", new Object[0]),
					bankResponse.getResponseCode(),
					bankResponse.getResponseMessage());
			logger.error(resMsg);
			throw EBExceiptionUtil.serviceException(resMsg);
		}
		Element resBody = JDomUtils.getChildElement(root, "body");


		// A mismatched account number is only logged: parsing continues, and the result is still
		// bound to the requested account object.
		boolean flag = false;
		BalanceInfo balanceInfo = new BalanceInfo();
		String accNo = JDomUtils.getChildText(resBody, "acct_no");
		if(accNo.equals(rqst.getAcnt().getAccNo())){
			flag = true;
		}
		if (!flag) {
			String resMsg = String.format(ResManager.loadKDString("本次余额查询异常，请求查询的账户（%1$s）和返回结果的账户（%2$s）不一致！", "TodayBalanceParser_6", "ebg-aqap-banks-ncb-dc", new Object[0]),
					rqst.getAcnt().getAccNo(), accNo);
			logger.error(resMsg);
		}
		String currency = JDomUtils.getChildText(resBody, "acct_curr");
		balanceInfo.setBankCurrency(currency);
		balanceInfo.setBankAcnt(rqst.getAcnt());
		balanceInfo.setBalanceDateTime(LocalDateTime.now());
		// Amounts go straight from element text into BigDecimal, so a missing or non-numeric value
		// throws instead of yielding zero.
		balanceInfo.setCurrentBalance(new BigDecimal(resBody.getChildText("balance")));
		balanceInfo.setAvailableBalance(new BigDecimal(resBody.getChildText("available_balance")));
		List<BalanceInfo> balanceInfos = new ArrayList<BalanceInfo>(1);
		balanceInfos.add(balanceInfo);
		balanceRsp.setBalances(balanceInfos);

		return balanceRsp;
	}
}
