package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 付款状态查询
 */
public interface IQueryPay extends IBankService<EBBankPayResponse, BankPayRequest, PaymentInfo> {

    /**
     * The entry the gateway calls; runs doBiz. A parser that sets the states on the request's
     * payments in place may return null: then those payments are the answer.
     */
    default EBBankPayResponse queryPay(BankPayRequest request) {
        EBBankPayResponse response = doBiz(request);
        // Only null is replaced. A response with an empty list is returned unchanged.
        return response != null ? response : new EBBankPayResponse(request.getPaymentInfos());
    }

    /**
     * Most payments asked about in one bank request.
     */
    int getBatchSize();
}
