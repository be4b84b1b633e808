/*
 * Wraps a purchase result batch in the shared response envelope; the body stays null until setBody
 * is called.
 */
package kd.ebg.aqap.common.entity.biz.financing.buy;

import kd.ebg.egf.common.entity.base.EBResponse;

public class BuyFinancingResponse extends EBResponse {


    private BuyFinancingResponseBody body;

    public BuyFinancingResponseBody getBody() {
        return body;
    }

    public void setBody(BuyFinancingResponseBody body) {
        this.body = body;
    }

}
