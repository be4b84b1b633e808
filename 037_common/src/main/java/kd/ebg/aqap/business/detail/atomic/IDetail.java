/*
 * Declares the today-detail bank service. The detail entry hands each request to the
 * implementation's doBiz.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 今日明细
 */
public interface IDetail extends IBankService<EBBankDetailResponse, BankDetailRequest, BankDetailRequest> {

    /**
     * The entry the gateway calls; runs doBiz.
     */
    default EBBankDetailResponse detail(BankDetailRequest request) {
        // Nothing is added around the call, so the response is exactly what doBiz returns, whether
        // one exchange or merged pages.
        return doBiz(request);
    }
}
