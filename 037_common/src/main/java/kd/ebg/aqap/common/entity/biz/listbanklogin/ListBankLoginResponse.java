/*
 * Response envelope adding a ListBankLoginResponseBody to the shared EBResponse; the body stays
 * null until setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.listbanklogin;

import kd.ebg.egf.common.entity.base.EBResponse;

public class ListBankLoginResponse extends EBResponse {
    private ListBankLoginResponseBody body;

    public ListBankLoginResponseBody getBody() {
        return body;
    }

    public void setBody(ListBankLoginResponseBody body) {
        this.body = body;
    }
}
