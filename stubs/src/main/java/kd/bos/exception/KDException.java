/* Stand-in for the host platform (kd.bos): the platform's unchecked exception. */
package kd.bos.exception;

public class KDException extends RuntimeException {

    public KDException(String message) {
        super(message);
    }

    public KDException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public KDException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The error code's message, formatted with args. */
    public KDException(ErrorCode errorCode, Object... args) {
        super(args.length == 0 ? errorCode.getMessage() : String.format(errorCode.getMessage(), args));
    }

    /** The error code's message, formatted with args. */
    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(args.length == 0 ? errorCode.getMessage() : String.format(errorCode.getMessage(), args), cause);
    }
}
