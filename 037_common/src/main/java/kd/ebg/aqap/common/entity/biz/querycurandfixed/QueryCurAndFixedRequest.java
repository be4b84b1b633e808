/*
 * Request envelope that adds a QueryCurAndFixedReqBody to the fields of EBRequest; the body is
 * null until setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.querycurandfixed;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryCurAndFixedRequest extends EBRequest {

    private QueryCurAndFixedReqBody body;

    public QueryCurAndFixedReqBody getBody() {
        return body;
    }

    public void setBody(QueryCurAndFixedReqBody body) {
        this.body = body;
    }
}
