/*
 * Response type built on EBResponse whose body is a CancelApplyResponseBody. The body stays null
 * until setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import kd.ebg.egf.common.entity.base.EBResponse;

public class CancelApplyResponse extends EBResponse {
    private CancelApplyResponseBody body;

    public CancelApplyResponse() {
    }

    public CancelApplyResponseBody getBody() {
        return this.body;
    }

    public void setBody(CancelApplyResponseBody body) {
        this.body = body;
    }
}
