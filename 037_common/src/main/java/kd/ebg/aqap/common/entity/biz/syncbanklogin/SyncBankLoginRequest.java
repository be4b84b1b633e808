/*
 * Request envelope for bank login sync. Unlike account sync, its body type differs from the
 * SyncBankLoginResponseBody returned in the response.
 */
package kd.ebg.aqap.common.entity.biz.syncbanklogin;

import kd.ebg.egf.common.entity.base.EBRequest;

public class SyncBankLoginRequest extends EBRequest {
    private SyncBankLoginRequestBody body;

    public SyncBankLoginRequestBody getBody() {
        return body;
    }

    public void setBody(SyncBankLoginRequestBody body) {
        this.body = body;
    }
}
