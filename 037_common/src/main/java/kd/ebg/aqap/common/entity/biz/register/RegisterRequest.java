/*
 * Request envelope that adds a RegisterBody to the fields of EBRequest; the body is null until
 * set.
 */
package kd.ebg.aqap.common.entity.biz.register;

import kd.ebg.egf.common.entity.base.EBRequest;

public class RegisterRequest extends EBRequest {

    private RegisterBody body;

    public RegisterBody getBody() {
        return body;
    }

    public void setBody(RegisterBody body) {
        this.body = body;
    }
}
