/*
 * Wraps a query about redemption batches in the shared request envelope; the body stays null until
 * set.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryRedeemFinancingRequest extends EBRequest {

    private QueryRedeemFinancingRequestBody body;

    public QueryRedeemFinancingRequestBody getBody() {
        return body;
    }

    public void setBody(QueryRedeemFinancingRequestBody body) {
        this.body = body;
    }

}
