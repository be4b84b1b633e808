/*
 * Wraps the answer to a purchase-batch query in the shared response envelope; the body stays null
 * until set.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

import kd.ebg.egf.common.entity.base.EBResponse;

public class QueryBuyFinancingResponse extends EBResponse {

    private QueryBuyFinancingResponseBody body;

    public QueryBuyFinancingResponseBody getBody() {
        return body;
    }

    public void setBody(QueryBuyFinancingResponseBody body) {
        this.body = body;
    }
}
