/*
 * Response for an overseas payment query that reuses OverseaPayBody from the pay package as its
 * body.
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import kd.ebg.aqap.common.entity.biz.pay.OverseaPayBody;
import kd.ebg.egf.common.entity.base.EBResponse;

public class QueryOverseaPayResponse extends EBResponse {

    /**
     * Package-private rather than private, so classes in this package can read it without the
     * getter.
     */
    OverseaPayBody body;

    public OverseaPayBody getBody() {
        return body;
    }

    public void setBody(OverseaPayBody body) {
        this.body = body;
    }
}
