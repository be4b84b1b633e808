/*
 * Turns the bank's reply to a cash-pool balance query into a one-entry balance response for the
 * queried account. The reply is parsed in the request charset, and each child is looked up in the
 * root's namespace. Three checks run in order, each throwing a service exception: a missing
 * TransContent, a return code other than 0000, and an account number that differs from the
 * request's. Balances are read only after all three pass.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.jdom.Namespace;

public class CashPoolBalanceParser {
    public CashPoolBalanceParser() {
    }

    public EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String response) throws EBServiceException {
        Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        BankAcnt acnt = rqst.getAcnt();
        Element transContent = root.getChild("TransContent", namespace);
        // Without TransContent the reply holds no result block, so the error fields are read from
        // the root instead.
        if (null == transContent) {
            String ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
            String ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);
            String error = root.getChildTextTrim("error", namespace);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行响应出错：[ReturnCode=%1$s,ReturnMsg=%2$s,error=%3$s]", "CashPoolBalanceParser_5", "ebg-aqap-banks-ceb-dc", new Object[0]), ReturnCode, ReturnMsg, error));
        } else {
            String returnCode = transContent.getChildTextTrim("ReturnCode", namespace);
            String returnMsg = transContent.getChildTextTrim("ReturnMsg", namespace);
            // The comparison ignores case, and a missing ReturnCode is null and fails it, so a
            // reply without a code is treated as a failure.
            if (!"0000".equalsIgnoreCase(returnCode)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("资金池余额查询失败 :%s", "CashPoolBalanceParser_6", "ebg-aqap-banks-ceb-dc", new Object[0]), StringUtils.catWithSpace(new String[]{returnCode, returnMsg})));
            }
            Element balance = JDomUtils.getChildElement(transContent, "RespData");
            String accountNo = balance.getChildTextTrim("AcNo", namespace);
            String accountBalance = balance.getChildTextTrim("accountBalance", namespace);
            String availableBalance = balance.getChildTextTrim("availableBalance", namespace);
            String upBalance = balance.getChildTextTrim("upbalance", namespace);
            balance.getChildTextTrim("HUOBDH", namespace);
            // A missing AcNo gives null, which never equals the requested number, so it is also
            // reported as a mismatch.
            if (!acnt.getAccNo().equalsIgnoreCase(accountNo)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回数据错误 :返回的账号%1$s不是查询账号%2$s", "CashPoolBalanceParser_7", "ebg-aqap-banks-ceb-dc", new Object[0]), accountNo, acnt.getAccNo()));
            } else {
                BalanceInfo[] balanceInfos = new BalanceInfo[]{new BalanceInfo()};
                balanceInfos[0].setBankAcnt(acnt);
                EBServiceException balanceException;
                // upbalance takes precedence over accountBalance for the current balance. With
                // accountBalance 100.00 and upbalance 250.00 the result is 250.00; with upbalance
                // empty it is 100.00; with both empty the query fails. A non-numeric value makes
                // the BigDecimal constructor throw NumberFormatException.
                if (StringUtils.isEmpty(accountBalance) && StringUtils.isEmpty(upBalance)) {
                    balanceException = EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的当前余额为空", "CashPoolBalanceParser_4", "ebg-aqap-banks-ceb-dc", new Object[0]));
                    throw balanceException;
                } else {
                    if (!StringUtils.isEmpty(upBalance)) {
                        balanceInfos[0].setCurrentBalance(new BigDecimal(upBalance));
                    } else {
                        balanceInfos[0].setCurrentBalance(new BigDecimal(accountBalance));
                    }

                    // The reply carries no timestamp, so the balance is stamped with the local
                    // time at parsing, and the currency is taken from the request rather than the
                    // reply.
                    balanceInfos[0].setBalanceDateTime(LocalDateTime.now());
                    balanceInfos[0].setBankCurrency(rqst.getBankCurrency());
                    // Available balance stays unset when the bank leaves it empty; no fallback to
                    // the current balance is applied in this parser.
                    if (!StringUtils.isEmpty(availableBalance)) {
                        balanceInfos[0].setAvailableBalance(new BigDecimal(availableBalance));
                    }

                    return new EBBankBalanceResponse(Lists.newArrayList(balanceInfos));
                }
            }
        }
    }
}
