/*
 * Wraps a redemption result batch in the shared response envelope; the body stays null until
 * setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.financing.redeem;

import kd.ebg.egf.common.entity.base.EBResponse;

public class RedeemFinancingResponse extends EBResponse {
    private RedeemFinancingResponseBody body;

    public RedeemFinancingResponseBody getBody() {
        return body;
    }

    public void setBody(RedeemFinancingResponseBody body) {
        this.body = body;
    }

}
