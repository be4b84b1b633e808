/*
 * Carries a PayStatusBody on an EBResponse, the same body type the request uses; it is null until
 * set.
 */
package kd.ebg.aqap.common.entity.biz.paystatus;

import kd.ebg.egf.common.entity.base.EBResponse;

public class PayStatusResponse extends EBResponse{
    private PayStatusBody body;

    public PayStatusBody getBody(){
        return this.body;
    }
    public void setBody(PayStatusBody body){
        this.body = body;
    }
}
