/*
 * Response envelope that adds a QueryCurAndFixedRespBody to the fields of EBResponse; the body is
 * null until set.
 */
package kd.ebg.aqap.common.entity.biz.querycurandfixed;

import kd.ebg.egf.common.entity.base.EBResponse;

public class QueryCurAndFixedResponse extends EBResponse {

    private QueryCurAndFixedRespBody body;

    public QueryCurAndFixedRespBody getBody() {
        return body;
    }

    public void setBody(QueryCurAndFixedRespBody body) {
        this.body = body;
    }
}
