package kd.ebg.aqap.business.currentandfixed.atomic;

import kd.ebg.aqap.business.AbstractBizImpl;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;

/**
 * Base of the current/fixed deposit services: the transactions go through the doBiz template
 * (run by currentAndFixed).
 */
public abstract class AbstractCAFImpl extends AbstractBizImpl<BankCurAndFixedRequest, EBBankCurAndFixedResponse> implements ICurAndFixed {

    /**
     * For a notice deposit: the service that cancels the notice, or null when there is none.
     */
    public String getCancelNoticeClassName() {
        // Null by default, meaning no cancel-notice service. getBatchSize is left to subclasses.
        return null;
    }
}
