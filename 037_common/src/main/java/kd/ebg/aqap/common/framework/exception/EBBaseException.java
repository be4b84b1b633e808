/*
 * Unchecked exception that carries an error code beside its message. Constructors that take no
 * code leave errorCode at ERROR_CODE. The two constructors taking both a message and a cause are
 * protected, so only subclasses and same-package code can call them.
 */
package kd.ebg.aqap.common.framework.exception;

/**
 * 框架基础异常，携带错误码
 */
public class EBBaseException extends RuntimeException {

    public static final String ERROR_CODE = "base_error";
    private String errorCode = ERROR_CODE;

    public EBBaseException() {
    }

    public EBBaseException(String message) {
        super(message);
    }

    public EBBaseException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public EBBaseException(Throwable cause) {
        super(cause);
    }

    protected EBBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    protected EBBaseException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
