/* Stand-in for the gateway framework library (kd.ebg.egf): puts the request's sequence numbers into the slf4j MDC. */
package kd.ebg.egf.common.log;

import org.slf4j.MDC;

import kd.ebg.egf.common.context.EBContext;

public final class MDCUtil {
    private static final String[] KEYS = {"customID", "bankVersionID", "bankLoginID", "bizName", "bizSeqID", "requestSeqID"};

    private MDCUtil() {
    }

    public static void initMDC(EBContext context) {
        put("customID", context.getCustomID());
        put("bankVersionID", context.getBankVersionID());
        put("bankLoginID", context.getBankLoginID());
        put("bizName", context.getBizName());
        put("bizSeqID", context.getLogBizSeqID() != null ? context.getLogBizSeqID() : context.getBizSeqID());
        put("requestSeqID", context.getLogRequestSeqID() != null ? context.getLogRequestSeqID() : context.getRequestSeqID());
    }

    public static void clearBussinessMDC() {
        for (String key : KEYS) {
            MDC.remove(key);
        }
    }

    static String getIndex() {
        return MDC.get("bizSeqID") + "/" + MDC.get("requestSeqID");
    }

    private static void put(String key, String value) {
        if (value != null) {
            MDC.put(key, value);
        }
    }
}
