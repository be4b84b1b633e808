/*
 * Wraps a redemption batch in the shared request envelope; the body stays null until setBody is
 * called.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

import kd.ebg.egf.common.entity.base.EBRequest;

public class RedeemFinancingRequest extends EBRequest {

    private RedeemFinancingRequestBody body;

    public RedeemFinancingRequestBody getBody() {
        return body;
    }

    public void setBody(RedeemFinancingRequestBody body) {
        this.body = body;
    }
}
