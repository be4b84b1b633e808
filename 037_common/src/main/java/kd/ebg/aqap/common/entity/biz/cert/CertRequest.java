/*
 * Wraps a CertRequestBody in the shared EBRequest envelope for a certificate public-key query; the
 * body stays null until setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.cert;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * <p>获取银企联证书公钥接口请求体</p>
 */
public class CertRequest extends EBRequest {
    private CertRequestBody body;

    public CertRequestBody getBody() {
        return body;
    }

    public void setBody(CertRequestBody body) {
        this.body = body;
    }
}
