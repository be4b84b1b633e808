/*
 * Request envelope that adds a QueryOverseaPayRequestBody to the fields of EBRequest; the body is
 * null until set.
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryOverseaPayRequest extends EBRequest {

    private QueryOverseaPayRequestBody body;

    public QueryOverseaPayRequestBody getBody() {
        return body;
    }

    public void setBody(QueryOverseaPayRequestBody body) {
        this.body = body;
    }
}
