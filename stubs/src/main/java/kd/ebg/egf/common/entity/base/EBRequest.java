/* Stand-in for the gateway framework library (kd.ebg.egf): base of the gateway API requests. */
package kd.ebg.egf.common.entity.base;

public class EBRequest {
    private EBHeader header;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }
}
