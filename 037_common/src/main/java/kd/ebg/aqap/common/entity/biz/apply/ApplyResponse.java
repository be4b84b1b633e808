/*
 * Response type built on EBResponse whose body is an ApplyResponseBody. The body stays null until
 * setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import kd.ebg.egf.common.entity.base.EBResponse;

public class ApplyResponse extends EBResponse {
    private ApplyResponseBody body;

    public ApplyResponse() {
    }

    public ApplyResponseBody getBody() {
        return this.body;
    }

    public void setBody(ApplyResponseBody body) {
        this.body = body;
    }
}
