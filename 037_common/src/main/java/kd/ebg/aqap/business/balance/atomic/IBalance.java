/*
 * Declares the today-balance bank service. The balance entry forwards each request to the
 * implementation's doBiz.
 */
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 今日余额
 */
public interface IBalance extends IBankService<EBBankBalanceResponse, BankBalanceRequest, BankBalanceRequest> {

    /**
     * The entry the gateway calls; runs doBiz.
     */
    default EBBankBalanceResponse balance(BankBalanceRequest request) {
        // No checks or conversion happen here, so the response and any null handling are whatever
        // doBiz provides.
        return doBiz(request);
    }
}
