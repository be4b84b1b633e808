/*
 * Wraps a financing product query in the shared request envelope; the body stays null until set.
 */
package kd.ebg.aqap.common.entity.biz.financing.query;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryFinancingRequest extends EBRequest {
    private QueryFinancingRequestBody body;

    public QueryFinancingRequestBody getBody() {
        return body;
    }

    public void setBody(QueryFinancingRequestBody body) {
        this.body = body;
    }
}
