/*
 * Response type built on EBResponse that carries a MappingAcctRespBody. The list constructor wraps
 * the tables in a new body. The no-argument constructor leaves the body null until setBody is
 * called.
 */
package kd.ebg.aqap.common.entity.biz.acct;

import java.util.List;

import kd.ebg.egf.common.entity.base.EBResponse;

public class MappingAcctResponse extends EBResponse {
    private MappingAcctRespBody body;

    public MappingAcctResponse(List<MappingTable> tables) {
        this.body = new MappingAcctRespBody(tables);
    }

    public MappingAcctResponse() {
    }

    public MappingAcctRespBody getBody() {
        return this.body;
    }

    public void setBody(MappingAcctRespBody body) {
        this.body = body;
    }
}
