/*
 * Response envelope that adds a FinancingStatusBody to the shared EBResponse, using the same body
 * type as the request.
 */
package kd.ebg.aqap.common.entity.biz.financing.status;

import kd.ebg.egf.common.entity.base.EBResponse;

public class FinancingStatusResponse extends EBResponse {
    private FinancingStatusBody body;

    public FinancingStatusBody getBody() {
        return body;
    }

    public void setBody(FinancingStatusBody body) {
        this.body = body;
    }
}
