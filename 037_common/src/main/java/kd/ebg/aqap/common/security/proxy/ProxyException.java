package kd.ebg.aqap.common.security.proxy;

import kd.ebg.aqap.common.security.exception.SecurityUnhandleException;

/**
 * Failure while setting up or using the proxy signing keys.
 */
public class ProxyException extends SecurityUnhandleException {
    /**
     * Both constructors require a cause. None takes only a message.
     */
    public ProxyException(Throwable cause) {
        super(cause);
    }

    public ProxyException(String message, Throwable cause) {
        super(message, cause);
    }
}
