/* Stand-in for the gateway framework library (kd.ebg.egf): puts the request's sequence numbers and log numbers into
   the slf4j MDC, where the host's log collection (kd.bos.logorm.LogCollection) reads them with the bussiness_type tag. */
package kd.ebg.egf.common.log;

import java.lang.reflect.Field;

import org.slf4j.MDC;
import org.slf4j.helpers.BasicMDCAdapter;
import org.slf4j.helpers.NOPMDCAdapter;

import kd.ebg.egf.common.context.EBContext;

public final class MDCUtil {
    private static final String[] KEYS = {"customID", "bankVersionID", "bankLoginID", "bizName", "bizSeqID", "requestSeqID",
            "loggerBatchNo", "loggerDetailNo", "loggerBankNo", "accNo", "bussiness_type"};

    static {
        // The slf4j binding here (slf4j-simple) keeps no MDC, the host's logging does: slf4j's plain one is put in.
        if (MDC.getMDCAdapter() instanceof NOPMDCAdapter) {
            try {
                Field adapter = MDC.class.getDeclaredField("mdcAdapter");
                adapter.setAccessible(true);
                adapter.set(null, new BasicMDCAdapter());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private MDCUtil() {
    }

    public static void initMDC(EBContext context) {
        put("customID", context.getCustomID());
        put("bankVersionID", context.getBankVersionID());
        put("bankLoginID", context.getBankLoginID());
        put("bizName", context.getBizName());
        put("bizSeqID", context.getLogBizSeqID() != null ? context.getLogBizSeqID() : context.getBizSeqID());
        put("requestSeqID", context.getLogRequestSeqID() != null ? context.getLogRequestSeqID() : context.getRequestSeqID());
        put("loggerBatchNo", context.getLoggerBatchNo());
        put("loggerDetailNo", context.getLoggerDetailNo());
        put("loggerBankNo", context.getLoggerBankNo());
        put("accNo", context.getAcnt() == null ? null : context.getAcnt().getAccNo());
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
