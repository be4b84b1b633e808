/*
 * Request type built on EBRequest whose body is an ApplyRequestBody. The body stays null until
 * setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import kd.ebg.egf.common.entity.base.EBRequest;

public class ApplyRequest extends EBRequest {
    private ApplyRequestBody body;

    public ApplyRequest() {
    }

    public ApplyRequestBody getBody() {
        return this.body;
    }

    public void setBody(ApplyRequestBody body) {
        this.body = body;
    }
}
