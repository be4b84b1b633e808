package kd.ebg.aqap.formplugin.exception;

import kd.ebg.egf.common.exception.EBServiceException;

/**
 * A business error met by the admin screens' services (invalid config, failed log search).
 */
public class EBBizException extends EBServiceException {

    public EBBizException(String message) {
        super(message);
    }

    /**
     * Keeps the cause so the underlying error stays in the trace.
     */
    public EBBizException(String message, Throwable cause) {
        super(message, cause);
    }
}
