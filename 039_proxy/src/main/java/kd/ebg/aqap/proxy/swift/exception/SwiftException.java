package kd.ebg.aqap.proxy.swift.exception;

/**
 * Raised when a SWIFT message cannot be read or parsed.
 */
public class SwiftException extends RuntimeException {

    /**
     * Unchecked, so callers are not forced to catch it; catching it also catches
     * SwiftNotImplementedException.
     */
    public SwiftException(String message) {
        super(message);
    }

    public SwiftException(String message, Throwable cause) {
        super(message, cause);
    }
}
