/*
 * Answers a today-balance request. match accepts it only when the thread's EBContext names BALANCE
 * with the TODAY_BALANCE sub-business. execute forwards the whole request in a single call to the
 * IBalance implementation BankBundleManager finds for the header's bank version, and returns its
 * response unchanged.
 */
package kd.ebg.aqap.business.balance.process;

import java.util.Map;

import kd.ebg.aqap.business.AbstractProcess;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.async.IProcess;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.egf.common.context.EBContext;

import org.springframework.stereotype.Component;

/**
 * 今日余额: the bank's IBalance whose match takes the request.
 */
@Component
public class TodayBalanceProcess extends AbstractProcess implements IProcess<BankBalanceRequest, EBBankBalanceResponse> {

    @Override
    public EBBankBalanceResponse execute(BankBalanceRequest request, EBContext context, Map<String, Object> params) {
        return BankBundleManager.getInstance()
                .getImpl(request.getHeader().getBankVersionID(), IBalance.class, request).balance(request);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Sub-business names are compared without underscores and ignoring case, so a context
        // holding "today_balance" or "TODAYBALANCE" matches too.
        return isBiz(BizName.BALANCE, BizName.Balance.TODAY_BALANCE);
    }
}
