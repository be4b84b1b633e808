/*
 * Request type built on EBRequest whose body is a CancelApplyRequestBody. The body stays null
 * until setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import kd.ebg.egf.common.entity.base.EBRequest;

public class CancelApplyRequest extends EBRequest {
    private CancelApplyRequestBody body;

    public CancelApplyRequest() {
    }

    public CancelApplyRequestBody getBody() {
        return this.body;
    }

    public void setBody(CancelApplyRequestBody body) {
        this.body = body;
    }
}
