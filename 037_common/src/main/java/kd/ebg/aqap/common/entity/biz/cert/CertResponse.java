/*
 * Wraps a CertResponseBody in the shared EBResponse envelope for the certificate public-key reply;
 * the body stays null until setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.cert;

import kd.ebg.egf.common.entity.base.EBResponse;

/**
 * <p>获取银企联证书公钥接口响应体</p>
 */
public class CertResponse extends EBResponse {
    private CertResponseBody body;

    public CertResponseBody getBody() {
        return body;
    }

    public void setBody(CertResponseBody body) {
        this.body = body;
    }
}
