/* Stand-in for the gateway framework library (kd.ebg.egf): the gateway's base runtime exception, with an error code. */
package kd.ebg.egf.common.exception;

public class EBBaseException extends RuntimeException {
    private String errorCode = "base_error";

    public EBBaseException() {
    }

    public EBBaseException(String message) {
        super(message);
    }

    public EBBaseException(Throwable cause) {
        super(cause);
    }

    public EBBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public EBBaseException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
