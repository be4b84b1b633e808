/* Stand-in for the gateway framework library (kd.ebg.egf): a failure while serving a bank job. */
package kd.ebg.egf.common.exception;

public class EBServiceException extends EBBaseException {

    public EBServiceException(String message) {
        super("service_error", message, null);
    }

    /**
     * Keeps the cause's message as its own.
     */
    public EBServiceException(Throwable cause) {
        super("service_error", cause == null ? null : cause.getMessage(), cause);
    }

    public EBServiceException(String message, Throwable cause) {
        super("service_error", message, cause);
    }

    public EBServiceException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
