/*
 * Response envelope that adds a ListBankResponseBody, holding a list of bank details, to the
 * shared EBResponse fields.
 */
package kd.ebg.aqap.common.entity.biz.listbank;

import kd.ebg.egf.common.entity.base.EBResponse;

/**
 * @description: 网联查询可用银企联连查银行 返回
 */
public class ListBankResponse extends EBResponse {
    private ListBankResponseBody body;

    public ListBankResponseBody getBody() {
        return body;
    }

    public void setBody(ListBankResponseBody body) {
        this.body = body;
    }
}
