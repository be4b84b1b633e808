/*
 * Response envelope adding a ParamResponseBody, with its two parameter lists, to the shared
 * EBResponse.
 */
package kd.ebg.aqap.common.entity.biz.param;

import kd.ebg.egf.common.entity.base.EBResponse;

public class ParamResponse extends EBResponse {
    private ParamResponseBody body;

    public ParamResponseBody getBody() {
        return body;
    }

    public void setBody(ParamResponseBody body) {
        this.body = body;
    }
}
