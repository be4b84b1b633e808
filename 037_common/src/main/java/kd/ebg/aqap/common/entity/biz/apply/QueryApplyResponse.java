/*
 * Response type built on EBResponse whose body is a QueryApplyResponseBody. The body stays null
 * until setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import kd.ebg.egf.common.entity.base.EBResponse;

public class QueryApplyResponse extends EBResponse {
    private QueryApplyResponseBody body;

    public QueryApplyResponse() {
    }

    public QueryApplyResponseBody getBody() {
        return this.body;
    }

    public void setBody(QueryApplyResponseBody body) {
        this.body = body;
    }
}
