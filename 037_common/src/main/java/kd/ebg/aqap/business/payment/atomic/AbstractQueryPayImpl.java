package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.AbstractBizImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Base of the pay-status services: doBiz (run by queryPay) asks the bank and returns the payments
 * with the states parse set on them.
 */
public abstract class AbstractQueryPayImpl extends AbstractBizImpl<BankPayRequest, EBBankPayResponse> implements IQueryPay {

    /**
     * Ends the query with a service exception; no payment state is changed.
     */
    protected void throwException(String message) {
        // Always throws, so code after a call to it never runs.
        throw EBExceiptionUtil.serviceException(message);
    }
}
