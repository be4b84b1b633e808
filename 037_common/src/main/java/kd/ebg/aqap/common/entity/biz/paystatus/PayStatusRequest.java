/*
 * Adds a PayStatusBody to the fields of EBRequest; the body stays null until setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.paystatus;

import kd.ebg.egf.common.entity.base.EBRequest;

public class PayStatusRequest extends EBRequest{
    private PayStatusBody body;

    public PayStatusBody getBody(){
        return this.body;
    }
    public void setBody(PayStatusBody body){
        this.body = body;
    }
}
