package kd.ebg.aqap.business.currentandfixed.atomic;

import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 活期与定期互转 (current to fixed or notice deposit and back)
 */
public interface ICurAndFixed extends IBankService<EBBankCurAndFixedResponse, BankCurAndFixedRequest, BankCurAndFixedRequest> {

    /**
     * The entry the gateway calls; runs doBiz.
     */
    default EBBankCurAndFixedResponse currentAndFixed(BankCurAndFixedRequest request) {
        // CurAndFixedProcess calls this once per package of at most getBatchSize() transactions,
        // and never with an empty package.
        return doBiz(request);
    }

    /**
     * Most transactions sent in one bank request.
     */
    int getBatchSize();
}
