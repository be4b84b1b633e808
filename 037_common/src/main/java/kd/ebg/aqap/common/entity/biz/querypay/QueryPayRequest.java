/*
 * Request envelope that adds a QueryPayRequestBody to the fields of EBRequest; the body is null
 * until set.
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryPayRequest extends EBRequest {
    private QueryPayRequestBody body;

    public QueryPayRequestBody getBody() {
        return body;
    }

    public void setBody(QueryPayRequestBody body) {
        this.body = body;
    }
}
