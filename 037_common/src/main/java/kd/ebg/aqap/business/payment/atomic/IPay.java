package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 付款
 */
public interface IPay extends IBankService<EBBankPayResponse, BankPayRequest, PaymentInfo> {

    /**
     * The entry the gateway calls; runs doBiz.
     */
    default EBBankPayResponse pay(BankPayRequest request) {
        // Nothing is split here. PayProcess cuts the payments into packages of getBatchSize before
        // calling pay.
        return doBiz(request);
    }

    /**
     * Most payments packed into one bank request.
     */
    int getBatchSize();

    /**
     * The status query that follows this payment up, or null.
     */
    Class<? extends IQueryPay> defaultQueryClass();
}
