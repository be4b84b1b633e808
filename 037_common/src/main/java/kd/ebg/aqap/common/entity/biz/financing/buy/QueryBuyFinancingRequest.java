/*
 * Wraps a query about purchase batches in the shared request envelope; the body stays null until
 * set.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryBuyFinancingRequest extends EBRequest {

    private QueryBuyFinancingRequestBody body;

    public QueryBuyFinancingRequestBody getBody() {
        return body;
    }

    public void setBody(QueryBuyFinancingRequestBody body) {
        this.body = body;
    }
}
