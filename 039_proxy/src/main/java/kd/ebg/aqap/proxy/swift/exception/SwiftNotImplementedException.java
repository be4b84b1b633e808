package kd.ebg.aqap.proxy.swift.exception;

/**
 * Raised by a field whose text form this parser does not support.
 */
public class SwiftNotImplementedException extends SwiftException {

    /**
     * Takes only a message; unlike its parent, there is no cause constructor.
     */
    public SwiftNotImplementedException(String message) {
        super(message);
    }
}
