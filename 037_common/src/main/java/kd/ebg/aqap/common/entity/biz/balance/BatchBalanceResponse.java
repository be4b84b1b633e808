/*
 * Pairs the shared response fields from EBResponse with a body holding one balance per queried
 * account.
 */
package kd.ebg.aqap.common.entity.biz.balance;

import kd.ebg.egf.common.entity.base.EBResponse;

/**
 * Balance query response.
 */
public class BatchBalanceResponse extends EBResponse {
    private BatchBalanceResponseBody body;

    public BatchBalanceResponseBody getBody() {
        return body;
    }

    public void setBody(BatchBalanceResponseBody body) {
        this.body = body;
    }
}
