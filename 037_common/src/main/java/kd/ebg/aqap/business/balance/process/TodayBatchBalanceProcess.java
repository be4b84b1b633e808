/*
 * Serves batch balance requests that start today or later, and holds the batching shared with the
 * history variant. For BATCH_BALANCE contexts this match and the history one test the start date
 * against LocalDate.now() with complementary conditions. execute resolves the bank's
 * ITodayBatchBalance and hands its limit and batchBalance to inBatches. inBatches cuts the account
 * list into sub-requests, calls the bank once per sub-request in order and concatenates the
 * balances returned.
 */
package kd.ebg.aqap.business.balance.process;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.AbstractProcess;
import kd.ebg.aqap.business.balance.atomic.ITodayBatchBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.async.IProcess;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.springframework.stereotype.Component;

/**
 * 批量今日余额: the request's accounts go to the bank's ITodayBatchBalance in groups of its limit().
 * A batch balance from today on is today's, one that starts earlier the history's.
 */
@Component
public class TodayBatchBalanceProcess extends AbstractProcess implements IProcess<BankBalanceRequest, EBBankBalanceResponse> {

    @Override
    public EBBankBalanceResponse execute(BankBalanceRequest request, EBContext context, Map<String, Object> params) {
        ITodayBatchBalance impl = BankBundleManager.getInstance()
                .getImpl(request.getHeader().getBankVersionID(), ITodayBatchBalance.class, request);
        return inBatches(request, impl == null ? null : impl.limit(), r -> impl.batchBalance(r));
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        return isBiz(BizName.BALANCE, BizName.Balance.BATCH_BALANCE) && !request.getStartDate().isBefore(LocalDate.now());
    }

    /**
     * Sends the accounts in groups of at most limit (a bank without the service gives a null limit)
     * and gives all the balances together.
     */
    static EBBankBalanceResponse inBatches(BankBalanceRequest request, Integer limit,
                                           Function<BankBalanceRequest, EBBankBalanceResponse> entry) {
        // The null check comes before the account list is read. An unsupported bank therefore
        // fails with the pre-check message naming the bank version and BATCH_BALANCE, instead of a
        // NullPointerException inside the lambda.
        if (limit == null) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("bankVersionID:%1$s 银行不支持该业务接口%2$s",
                    "BankBundleManager_27", "ebg-aqap-common"), request.getHeader().getBankVersionID(), BizName.Balance.BATCH_BALANCE));
        }
        List<BankAcnt> acnts = request.getBankAcntList();
        List<BalanceInfo> balances = new ArrayList<>(acnts.size());
        // Math.max(1, limit) keeps a zero or negative limit from looping forever. For example, 5
        // accounts with limit 2 give the sub-lists [0,2), [2,4) and [4,5): three bank calls.
        for (int i = 0; i < acnts.size(); i += Math.max(1, limit)) {
            BankBalanceRequest batch = new BankBalanceRequest();
            batch.setHeader(request.getHeader());
            // The sub-list is copied, so each batch owns its own list rather than a view backed by
            // the caller's list.
            batch.setBankAcntList(new ArrayList<>(acnts.subList(i, Math.min(i + Math.max(1, limit), acnts.size()))));
            batch.setCurrency(request.getCurrency());
            batch.setStartDate(request.getStartDate());
            batch.setEndDate(request.getEndDate());
            batch.setExtData(request.getExtData());
            balances.addAll(entry.apply(batch).getBalances());
        }
        return new EBBankBalanceResponse(balances);
    }
}
