/*
 * Turns the bank's XML balance reply into a balance response with one entry, for the requested
 * account. The sign-on status is checked only when that block is present, but the statement status
 * is always checked, and each must report code 0 or a service exception carries the bank's code
 * and message. The account number in the reply must match the request's account. The ledger amount
 * becomes the current balance, the available amount is set only when present, and the balance
 * timestamp comes from the local clock at parse time, not from the reply.
 */
package kd.ebg.aqap.banks.cib.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class TodayBalanceParser {

    public EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String rspStr) throws EBServiceException {
        Element root = CIB_DC_Parser.parseString2Root(rspStr);


        Element SIGNONMSGSRSV1 = root.getChild("SIGNONMSGSRSV1");

        // The sign-on block is optional, so a reply without it goes straight to the statement
        // status check; its CODE is trimmed here because getChildText returns the raw text.
        if (null != SIGNONMSGSRSV1) {
            String CODE = SIGNONMSGSRSV1.getChild("SONRS").getChild("STATUS").getChildText("CODE");
            String MESSAGE = SIGNONMSGSRSV1.getChild("SONRS").getChild("STATUS").getChildText("MESSAGE");
            if (!"0".equalsIgnoreCase(CODE.trim())) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("登录响应状态异常：%1$s（期望值：0），状态信息：%2$s", "TodayBalanceParser_6", "ebg-aqap-banks-cib-dc", new Object[0]), CODE, MESSAGE));
            }
        }

        Element securitiesMsgRsv = root.getChild("SECURITIES_MSGSRSV1");

        Element custStmtTrnRs = securitiesMsgRsv.getChild("SCUSTSTMTTRNRS");

        Element status = custStmtTrnRs.getChild("STATUS");

        String iRetCode = status.getChildTextTrim("CODE");
        String msg = status.getChildTextTrim("MESSAGE");
        // Only the exact code 0 is accepted after trimming, so a reply of " 0 " passes and "00"
        // throws.
        if (!"0".equalsIgnoreCase(iRetCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回状态码：%1$s（期望值：0），状态信息：%2$s", "TodayBalanceParser_7", "ebg-aqap-banks-cib-dc", new Object[0]), iRetCode, msg));
        }

        Element stmtrs = custStmtTrnRs.getChild("SCUSTSTMTRS");
        String CurrType = stmtrs.getChildText("CURDEF");
        Element acctfom = stmtrs.getChild("ACCTFROM");
        String AccNo = acctfom.getChildText("ACCTID");
        Element ledgerBal = stmtrs.getChild("LEDGERBAL");
        Element availbal = stmtrs.getChild("AVAILBAL");

        BalanceInfo balance = new BalanceInfo();

        // Both amounts are trimmed, but only the ledger amount is parsed unconditionally below, so
        // an empty or non-numeric ledger BALAMT raises NumberFormatException while an empty
        // available amount just leaves that field unset.
        String currentBalance = ledgerBal.getChildTextTrim("BALAMT");
        String availBalance = availbal.getChildTextTrim("BALAMT");

        BankAcnt acnt = rqst.getAcnt();
        // The comparison ignores case, and a mismatch throws before any field of the result is
        // filled.
        if (!acnt.getAccNo().equalsIgnoreCase(AccNo)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回账号[%1$s]与请求账号[%2$s]不一致", "TodayBalanceParser_8", "ebg-aqap-banks-cib-dc", new Object[0]), AccNo, acnt.getAccNo()));
        }

        balance.setBankAcnt(acnt);
        balance.setCurrentBalance(new BigDecimal(currentBalance));
        if (!StringUtils.isEmpty(availBalance)) {
            balance.setAvailableBalance(new BigDecimal(availBalance));
        }
        balance.setBankCurrency(CurrType);
        // Parse time stands in for the balance time because the reply fields read here carry no
        // timestamp.
        balance.setBalanceDateTime(LocalDateTime.now());

        // The response always wraps exactly one BalanceInfo, since one request covers one account.
        return new EBBankBalanceResponse(Lists.newArrayList(balance));
    }

}
