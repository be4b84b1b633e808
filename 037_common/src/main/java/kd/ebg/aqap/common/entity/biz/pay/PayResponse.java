/*
 * Response wrapper adding the same PayBody type to EBResponse; the body is null until set.
 */
package kd.ebg.aqap.common.entity.biz.pay;

import kd.ebg.egf.common.entity.base.EBResponse;

public class PayResponse extends EBResponse {


    // 数据体
    private PayBody body;

    public PayBody getBody() {
        return body;
    }

    public void setBody(PayBody body) {
        this.body = body;
    }

}
