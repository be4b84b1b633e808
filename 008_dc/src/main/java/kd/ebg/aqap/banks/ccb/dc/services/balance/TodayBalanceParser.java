/*
 * Reads a 6W0100 current balance reply into a response holding exactly one BalanceInfo. The
 * response code must equal 000000. ACC_NO, BALANCE and BALANCE1 are then read from TX_INFO as
 * required fields: BALANCE becomes the current balance and BALANCE1 the available balance.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.jdom.Element;

public class TodayBalanceParser {
	EBGLogger log = EBGLogger.getInstance().getLogger(TodayBalanceParser.class);

	public EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String rspStr)
			throws EBServiceException {
		Element root = CCB_DC_Parser.parseString2Root(rspStr);
		BankResponse response = CCB_DC_Parser.parseResponse(root);
		ParserUtils.checkRspCode(response, "000000");
		Element txInfo = root.getChild("TX_INFO");

		String accNo = ParserUtils.checkUnNullableElement(txInfo, "ACC_NO");
		String balanceStr = ParserUtils.checkUnNullableElement(txInfo, "BALANCE");
		String aviBalanceStr = ParserUtils.checkUnNullableElement(txInfo, "BALANCE1");

		BalanceInfo balance = new BalanceInfo();
		// The reply carries no balance time, so the moment of parsing is used.
		balance.setBalanceDateTime(LocalDateTime.now());

		BankAcnt bankAcnt = new BankAcnt();
		bankAcnt.setAccNo(accNo);
		balance.setBankAcnt(bankAcnt);

		// The currency is taken from the request, not the reply.
		balance.setBankCurrency(rqst.getBankCurrency());
		log.info("余额信息.返回账号:" + accNo + ",余额:" + balanceStr + ",可用额度:" + aviBalanceStr);
		// Non-numeric amount text is wrapped into an EBServiceException with a localized message,
		// logged and rethrown.
		try {
			balance.setCurrentBalance(new BigDecimal(balanceStr));
			balance.setAvailableBalance(new BigDecimal(aviBalanceStr));
		} catch (Exception e) {
			EBServiceException ex = EBExceiptionUtil.serviceException(ResManager.loadKDString("设置账户余额出错", "TodayBalanceParser_0",
					"ebg-aqap-banks-ccb-dc", new Object[0]), e);
			log.error(ex.getMessage());
			throw ex;
		}

		// Lists.newArrayList gives a mutable list holding the single balance.
		return new EBBankBalanceResponse(Lists.newArrayList(balance));
	}
}
