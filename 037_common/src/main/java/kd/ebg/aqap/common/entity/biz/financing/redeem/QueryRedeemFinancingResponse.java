/*
 * Wraps the answer to a redemption-batch query in the shared response envelope; the body stays
 * null until set.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

import kd.ebg.egf.common.entity.base.EBResponse;

public class QueryRedeemFinancingResponse extends EBResponse {
    private QueryRedeemFinancingResponseBody body;

    public QueryRedeemFinancingResponseBody getBody() {
        return body;
    }

    public void setBody(QueryRedeemFinancingResponseBody body) {
        this.body = body;
    }
}
