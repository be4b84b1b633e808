/*
 * Request envelope adding a ParamRequestBody, which names the bank application, to the shared
 * EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.param;

import kd.ebg.egf.common.entity.base.EBRequest;

public class ParamRequest extends EBRequest {
    private ParamRequestBody body;

    public ParamRequestBody getBody() {
        return body;
    }

    public void setBody(ParamRequestBody body) {
        this.body = body;
    }
}
