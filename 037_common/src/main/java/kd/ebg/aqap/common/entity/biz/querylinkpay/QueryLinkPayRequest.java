/*
 * Request envelope that adds a QueryLinkPayRequestBody to the fields of EBRequest; the body is
 * null until set.
 */
package kd.ebg.aqap.common.entity.biz.querylinkpay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryLinkPayRequest extends EBRequest {

    private QueryLinkPayRequestBody body;

    public QueryLinkPayRequestBody getBody() {
        return body;
    }

    public void setBody(QueryLinkPayRequestBody body) {
        this.body = body;
    }
}
