/*
 * Response envelope that adds a QueryLinkPayResponseBody to the fields of EBResponse; the body is
 * null until set.
 */
package kd.ebg.aqap.common.entity.biz.querylinkpay;

import kd.ebg.egf.common.entity.base.EBResponse;

public class QueryLinkPayResponse extends EBResponse {

    private QueryLinkPayResponseBody body;

    public QueryLinkPayResponseBody getBody() {
        return body;
    }

    public void setBody(QueryLinkPayResponseBody body) {
        this.body = body;
    }
}
