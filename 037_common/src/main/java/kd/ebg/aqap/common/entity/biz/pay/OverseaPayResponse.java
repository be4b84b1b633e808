/*
 * Response wrapper adding to EBResponse the same OverseaPayBody type the request carries; the body
 * stays null until set.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import kd.ebg.egf.common.entity.base.EBResponse;

public class OverseaPayResponse extends  EBResponse {

    private static final long serialVersionUID = 5381147788421101902L;

    // 数据体
    private OverseaPayBody body;

    public OverseaPayBody getBody() {
        return body;
    }

    public void setBody(OverseaPayBody body) {
        this.body = body;
    }
}
