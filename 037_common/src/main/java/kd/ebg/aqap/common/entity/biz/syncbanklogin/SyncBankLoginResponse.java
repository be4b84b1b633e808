/*
 * Response envelope for bank login sync, carrying a SyncBankLoginResponseBody on the EBResponse
 * base.
 */
package kd.ebg.aqap.common.entity.biz.syncbanklogin;

import kd.ebg.egf.common.entity.base.EBResponse;

public class SyncBankLoginResponse extends EBResponse {
    private SyncBankLoginResponseBody body;

    public SyncBankLoginResponseBody getBody() {
        return body;
    }

    public void setBody(SyncBankLoginResponseBody body) {
        this.body = body;
    }
}
