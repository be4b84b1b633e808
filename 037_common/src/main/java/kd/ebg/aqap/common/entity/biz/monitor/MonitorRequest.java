/*
 * Request envelope adding a MonitorRequestBody to the shared EBRequest; the body is null until
 * set.
 */
package kd.ebg.aqap.common.entity.biz.monitor;

import kd.ebg.egf.common.entity.base.EBRequest;

public class MonitorRequest extends EBRequest {
    private MonitorRequestBody body;

    public MonitorRequestBody getBody() {
        return body;
    }

    public void setBody(MonitorRequestBody body) {
        this.body = body;
    }
}
