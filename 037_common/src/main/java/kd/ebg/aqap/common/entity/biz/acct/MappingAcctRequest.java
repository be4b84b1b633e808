/*
 * Request type built on EBRequest whose body holds a MappingAcctReqBody with the mapping tables.
 * The body stays null until setBody is called.
 */
package kd.ebg.aqap.common.entity.biz.acct;

import kd.ebg.egf.common.entity.base.EBRequest;

public class MappingAcctRequest extends EBRequest {
    private MappingAcctReqBody body;

    public MappingAcctRequest() {
    }

    public MappingAcctReqBody getBody() {
        return this.body;
    }

    public void setBody(MappingAcctReqBody body) {
        this.body = body;
    }
}
