/*
 * Wraps a financing product query result in the shared response envelope, either at construction
 * or later through setBody.
 */
package kd.ebg.aqap.common.entity.biz.financing.query;

import kd.ebg.egf.common.entity.base.EBResponse;

public class QueryFinancingResponse extends EBResponse {
    /**
     * Stores the given body as is; passing null gives the same state as the no-argument
     * constructor.
     */
    public QueryFinancingResponse(QueryFinancingResponseBody body) {
        this.body = body;
    }

    /**
     * Leaves body null, so getBody returns null until setBody is called.
     */
    public QueryFinancingResponse() {
    }

    private QueryFinancingResponseBody body;

    public QueryFinancingResponseBody getBody() {
        return body;
    }

    public void setBody(QueryFinancingResponseBody body) {
        this.body = body;
    }
}
