/*
 * Wraps a CurrentAndFixedReqBody in the shared EBRequest envelope for a fixed/current deposit
 * batch; the body stays null until setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * @Description 定期活期业务请求体
 */
public class CurrentAndFixedRequest extends EBRequest {


    private CurrentAndFixedReqBody body;

    public CurrentAndFixedReqBody getBody() {
        return body;
    }

    public void setBody(CurrentAndFixedReqBody body) {
        this.body = body;
    }
}
