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
     * The entry the gateway calls; runs doBiz.
     */
    default EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    /**
     * Most payments asked about in one bank request.
     */
    int getBatchSize();
}
