package kd.ebg.aqap.common.entity.biz.balance;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * Balance query request; the shared request fields come from EBRequest.
 */
public class BatchBalanceRequest extends EBRequest {
    /**
     * Null until setBody is called; nothing here creates a default body, so readers must allow for
     * null.
     */
    private BatchBalanceRequestBody body;

    public BatchBalanceRequestBody getBody() {
        return body;
    }

    public void setBody(BatchBalanceRequestBody body) {
        this.body = body;
    }
}
