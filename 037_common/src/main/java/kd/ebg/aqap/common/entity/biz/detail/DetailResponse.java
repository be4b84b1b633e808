/*
 * Shared response fields from EBResponse plus a body with one page of details and their total.
 */
package kd.ebg.aqap.common.entity.biz.detail;

import kd.ebg.egf.common.entity.base.EBResponse;

/**
 * Detail query response.
 */
public class DetailResponse extends EBResponse {
    private DetailResponseBody body;

    public DetailResponseBody getBody() {
        return body;
    }

    public void setBody(DetailResponseBody body) {
        this.body = body;
    }
}
