/* Stand-in for the gateway framework library (kd.ebg.egf): builds the gateway's exceptions by kind. */
package kd.ebg.egf.common.exception;

public final class EBExceiptionUtil {

    private EBExceiptionUtil() {
    }

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message);
    }

    /**
     * A service exception is passed on as it is; anything else is wrapped.
     */
    public static EBServiceException serviceException(Throwable cause) {
        if (cause instanceof EBServiceException) {
            return (EBServiceException) cause;
        }
        return new EBServiceException(cause);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }

    /**
     * The request fails a check before anything is sent to the bank.
     */
    public static EBServiceException preCheckException(String message) {
        return new EBServiceException("precheck_error", message, null);
    }

    public static EBServiceException preCheckException(Throwable cause) {
        return new EBServiceException("precheck_error", cause == null ? null : cause.getMessage(), cause);
    }

    public static EBServiceException preCheckException(String message, Throwable cause) {
        return new EBServiceException("precheck_error", message, cause);
    }

    public static EBServiceException duplicateException(String message, Throwable cause) {
        return new EBServiceException("duplicate_error", message, cause);
    }

    public static EBServiceException dbSaveException(String message, Throwable cause) {
        return new EBServiceException("db_save_error", message, cause);
    }
}
