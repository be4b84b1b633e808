/*
 * Unchecked exception whose constructors pass an optional message and cause straight to
 * RuntimeException, so throwing it needs no throws clause.
 */
package kd.ebg.aqap.common.security.exception;

public class SecurityUnhandleException extends RuntimeException{
	public SecurityUnhandleException() {
		super();
	}

	public SecurityUnhandleException(String message) {
		super(message);
	}

	public SecurityUnhandleException(Throwable cause) {
		super(cause);
	}

	public SecurityUnhandleException(String message, Throwable cause) {
		super(message, cause);
	}
}
