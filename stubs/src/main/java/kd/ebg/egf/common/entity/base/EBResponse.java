/* Stand-in for the gateway framework library (kd.ebg.egf): base of the gateway API responses (the request's header
   and, on failure, the exception). */
package kd.ebg.egf.common.entity.base;

public class EBResponse {
    private EBHeader header;
    private EBResponseException exception;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }

    public EBResponseException getException() {
        return exception;
    }

    public void setException(EBResponseException exception) {
        this.exception = exception;
    }
}
