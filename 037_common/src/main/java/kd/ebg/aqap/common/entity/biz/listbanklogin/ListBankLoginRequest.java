/*
 * Request envelope adding a ListBankLoginRequestBody, with a bank short name and keywords, to the
 * shared EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.listbanklogin;

import kd.ebg.egf.common.entity.base.EBRequest;

public class ListBankLoginRequest  extends EBRequest {

    private ListBankLoginRequestBody body;

    public ListBankLoginRequestBody getBody() {
        return body;
    }

    public void setBody(ListBankLoginRequestBody body) {
        this.body = body;
    }
}
