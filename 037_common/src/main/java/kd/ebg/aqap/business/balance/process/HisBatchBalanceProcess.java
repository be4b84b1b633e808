/*
 * Handles a batch balance request whose start date lies before today. match checks for a
 * BALANCE/BATCH_BALANCE context and an earlier start date. execute looks up the bank's
 * IHisBatchBalance and passes its limit and batchBalance to TodayBatchBalanceProcess.inBatches,
 * which splits the accounts and merges the balances.
 */
package kd.ebg.aqap.business.balance.process;

import java.time.LocalDate;
import java.util.Map;

import kd.ebg.aqap.business.AbstractProcess;
import kd.ebg.aqap.business.balance.atomic.IHisBatchBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.async.IProcess;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.egf.common.context.EBContext;

import org.springframework.stereotype.Component;

/**
 * 批量历史余额: a batch balance that starts before today, through the bank's IHisBatchBalance in
 * groups of its limit().
 */
@Component
public class HisBatchBalanceProcess extends AbstractProcess implements IProcess<BankBalanceRequest, EBBankBalanceResponse> {

    @Override
    public EBBankBalanceResponse execute(BankBalanceRequest request, EBContext context, Map<String, Object> params) {
        IHisBatchBalance impl = BankBundleManager.getInstance()
                .getImpl(request.getHeader().getBankVersionID(), IHisBatchBalance.class, request);
        // When getImpl gives null, the null limit makes inBatches throw its pre-check exception
        // before the lambda, which would dereference impl, is ever called.
        return TodayBatchBalanceProcess.inBatches(request, impl == null ? null : impl.limit(), r -> impl.batchBalance(r));
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        return isBiz(BizName.BALANCE, BizName.Balance.BATCH_BALANCE) && request.getStartDate().isBefore(LocalDate.now());
    }
}
