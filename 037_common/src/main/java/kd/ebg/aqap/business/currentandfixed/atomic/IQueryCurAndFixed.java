/*
 * Declares the status query for current/fixed deposit transfers. AbstractQueryCAFImpl implements
 * it and supplies doBiz through the shared template.
 */
package kd.ebg.aqap.business.currentandfixed.atomic;

import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 活期与定期互转的状态查询
 */
public interface IQueryCurAndFixed extends IBankService<EBBankCurAndFixedResponse, BankCurAndFixedRequest, BankCurAndFixedRequest> {

    /**
     * The entry the gateway calls; runs doBiz.
     */
    default EBBankCurAndFixedResponse queryCurrentAndFixed(BankCurAndFixedRequest request) {
        // The request and the response pass straight through. The states come from the parser that
        // the implementation's doBiz runs.
        return doBiz(request);
    }
}
