package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 批量历史余额: several accounts in one bank request.
 */
public interface IHisBatchBalance extends IBankService<EBBankBalanceResponse, BankBalanceRequest, BankBalanceRequest> {

    /**
     * The entry the gateway calls; runs doBiz.
     */
    default EBBankBalanceResponse batchBalance(BankBalanceRequest request) {
        // Coming through HisBatchBalanceProcess, the request already holds at most limit()
        // accounts.
        return doBiz(request);
    }

    /**
     * Most accounts the bank accepts in one request.
     */
    int limit();
}
