/*
 * Checked exception that carries a message and, optionally, the underlying cause.
 */
package kd.ebg.aqap.common.framework.utils;

public class HttpsException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpsException(String msg) {
        super(msg);
    }

    public HttpsException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

}
