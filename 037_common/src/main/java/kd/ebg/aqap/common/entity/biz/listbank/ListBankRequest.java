/*
 * Request envelope carrying a ListBankRequestBody, which declares no fields, on top of the shared
 * EBRequest.
 */
package kd.ebg.aqap.common.entity.biz.listbank;

import kd.ebg.egf.common.entity.base.EBRequest;

public class ListBankRequest extends EBRequest {
    private ListBankRequestBody body;

    public ListBankRequestBody getBody() {
        return body;
    }

    public void setBody(ListBankRequestBody body) {
        this.body = body;
    }
}
