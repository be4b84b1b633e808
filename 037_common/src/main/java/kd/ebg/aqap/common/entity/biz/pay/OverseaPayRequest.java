/*
 * Request wrapper that adds an OverseaPayBody to EBRequest; the body is null until setBody is
 * called.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class OverseaPayRequest extends EBRequest {

    private static final long serialVersionUID = 4970806793085689343L;

    // 数据体
    private OverseaPayBody body;

    public OverseaPayBody getBody() {
        return body;
    }

    public void setBody(OverseaPayBody body) {
        this.body = body;
    }

}
