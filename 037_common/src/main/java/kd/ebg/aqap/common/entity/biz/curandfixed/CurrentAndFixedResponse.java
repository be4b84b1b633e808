/*
 * Wraps a CurrentAndFixedRespBody in the shared EBResponse envelope for a fixed/current deposit
 * batch reply; the body stays null until setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import kd.ebg.egf.common.entity.base.EBResponse;

/**
 * @Description 定期活期业务响应体
 */
public class CurrentAndFixedResponse extends EBResponse {


    private CurrentAndFixedRespBody body;

    public CurrentAndFixedRespBody getBody() {
        return body;
    }

    public void setBody(CurrentAndFixedRespBody body) {
        this.body = body;
    }

}
