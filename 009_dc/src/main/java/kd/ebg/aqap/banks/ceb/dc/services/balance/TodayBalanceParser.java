/*
 * Reads the bank's reply to a current-balance query and returns a single BalanceInfo for the
 * requested account. parseTodayBalance sends cash-pool accounts, as identified by
 * BankUtils.isCashPoolAcnt, to CashPoolBalanceParser and all others to parseBalanceResp. This
 * mirrors the split in TodayBalancePacker, so each reply is read in the format its request used.
 * parseBalanceResp walks balance, balanceRespond, balanceRespondBody and balanceRespondRecord. It
 * then checks, in order, a root-level error, the record's return code and the account number
 * before reading amounts.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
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

public class TodayBalanceParser {
    public TodayBalanceParser() {
    }

    public EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String response) throws EBServiceException {
        return BankUtils.isCashPoolAcnt(rqst.getAcnt().getAccNo()) ? (new CashPoolBalanceParser()).parseTodayBalance(rqst, response) : this.parseBalanceResp(rqst, response);
    }

    public EBBankBalanceResponse parseBalanceResp(BankBalanceRequest rqst, String rspStr) throws EBServiceException {
        BankAcnt acnt = rqst.getAcnt();
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();
        String error;
        // A non-empty error child at the root marks a failed reply, and the thrown message quotes
        // the root's ReturnCode and ReturnMsg.
        if (!StringUtils.isEmpty(error = root.getChildTextTrim("error", namespace))) {
            String returnCode = root.getChildTextTrim("ReturnCode", namespace);
            error = root.getChildTextTrim("ReturnMsg", namespace);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询出现异常,银行返回错误码:%1$s,错误信息:%2$s", "TodayBalanceParser_6", "ebg-aqap-banks-ceb-dc", new Object[0]), returnCode, error));
        } else {
            Namespace nameSpace = root.getNamespace();
            Element balance = root.getChild("balance", nameSpace);
            Element balanceRespond = balance.getChild("balanceRespond", nameSpace);
            Element balanceRespondBody = balanceRespond.getChild("balanceRespondBody", nameSpace);
            Element balanceRespondRecord = balanceRespondBody.getChild("balanceRespondRecord", nameSpace);
            // Field lookups use the record's own namespace, which matches the root's when the
            // record inherits the default namespace.
            Namespace ns = balanceRespondRecord.getNamespace();
            balanceRespondRecord.getChildTextTrim("clientPatchID", ns);
            String accountNo = balanceRespondRecord.getChildTextTrim("accountNo", ns);
            String returnCode = balanceRespondRecord.getChildTextTrim("returnCode", ns);
            String returnInfo = balanceRespondRecord.getChildTextTrim("returnInfo", ns);
            String accountBalance = balanceRespondRecord.getChildTextTrim("accountBalance", ns);
            String availableBalance = balanceRespondRecord.getChildTextTrim("availableBalance", ns);
            // The return code is checked before the account number, so a failed record reports the
            // bank's code and info even when accountNo is absent. The comparison ignores case, and
            // a missing code counts as a failure.
            if (!"0000".equalsIgnoreCase(returnCode)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败 :%s", "TodayBalanceParser_7", "ebg-aqap-banks-ceb-dc", new Object[0]), StringUtils.catWithSpace(new String[]{returnCode, returnInfo})));
            } else if (!acnt.getAccNo().equalsIgnoreCase(accountNo)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回数据错误 :返回的账号%1$s不是查询账号%2$s", "TodayBalanceParser_8", "ebg-aqap-banks-ceb-dc", new Object[0]), accountNo, acnt.getAccNo()));
            } else {
                BalanceInfo[] balanceInfos = new BalanceInfo[]{new BalanceInfo()};
                balanceInfos[0].setBankAcnt(acnt);
                EBServiceException balanceException;
                // Unlike the cash-pool reply, this format has no second balance field to fall back
                // on, so an empty accountBalance always fails.
                if (StringUtils.isEmpty(accountBalance)) {
                    balanceException = EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的当前余额为空", "TodayBalanceParser_5", "ebg-aqap-banks-ceb-dc", new Object[0]));
                    throw balanceException;
                } else {
                    balanceInfos[0].setCurrentBalance(new BigDecimal(accountBalance));
                    // The reply has no balance time, so the local clock at parse time is used, and
                    // the currency comes from the request.
                    balanceInfos[0].setBalanceDateTime(LocalDateTime.now());
                    balanceInfos[0].setBankCurrency(rqst.getBankCurrency());
                    // Available balance is set only when present. For example, accountBalance
                    // 100.00 with availableBalance 80.00 gives current 100.00 and available 80.00,
                    // while an empty availableBalance leaves it unset.
                    if (!StringUtils.isEmpty(availableBalance)) {
                        balanceInfos[0].setAvailableBalance(new BigDecimal(availableBalance));
                    }

                    EBBankBalanceResponse response = new EBBankBalanceResponse(Lists.newArrayList(balanceInfos));
                    return response;
                }
            }
        }
    }
}
