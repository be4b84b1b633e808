/*
 * Request type built on EBRequest whose body is a QueryApplyRequestBody. The body stays null until
 * setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryApplyRequest extends EBRequest {
    private QueryApplyRequestBody body;

    public QueryApplyRequest() {
    }

    public QueryApplyRequestBody getBody() {
        return this.body;
    }

    public void setBody(QueryApplyRequestBody body) {
        this.body = body;
    }
}
