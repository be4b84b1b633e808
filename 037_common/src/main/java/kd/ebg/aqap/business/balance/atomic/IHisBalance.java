package kd.ebg.aqap.business.balance.atomic;

import java.time.LocalDate;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 历史余额
 */
public interface IHisBalance extends IBankService<EBBankBalanceResponse, BankBalanceRequest, BankBalanceRequest> {

    /**
     * The entry the gateway calls; runs doBiz.
     */
    default EBBankBalanceResponse hisBalance(BankBalanceRequest request) {
        // The request passes through as is; nothing here checks its dates against limitDate.
        return doBiz(request);
    }

    /**
     * The earliest date the bank can answer for, or null when it has no limit.
     */
    LocalDate limitDate();
}
