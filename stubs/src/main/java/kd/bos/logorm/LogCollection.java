/* Stand-in for the host platform (kd.bos): the log collection, which stores the lines the gateway logs under a
 * business context (the MDC that MDCUtil.initMDC fills) where the log screens read them (LogORM, the log list).
 * A line goes to aqap_biz_log with the context's log numbers, biz name, its bussiness_type tag (none:
 * bussiness_process) and the time; the index line of a business request (EBGLogger.infoIndex) is that
 * request's one row in aqap_new_log. Each is written in a transaction of its own, as logs outlive the
 * work that logged them. */
package kd.bos.logorm;

import java.util.Date;
import java.util.Objects;

import org.slf4j.MDC;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public final class LogCollection {

    private LogCollection() {
    }

    /** Stores a line logged on this thread, if it runs under a business context's log numbers. */
    public static void collect(String text, boolean index) {
        String batchNo = MDC.get("loggerBatchNo");
        if (batchNo == null) {
            return;
        }
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(index ? "aqap_new_log" : "aqap_biz_log");
        row.set("custom_id", MDC.get("customID"));
        row.set("biz_name", MDC.get("bizName"));
        row.set("logger_batch_no", batchNo);
        row.set("logger_detail_no", MDC.get("loggerDetailNo"));
        row.set("logger_bank_no", MDC.get("loggerBankNo"));
        row.set("dt_query", new Date());
        if (index) {
            row.set("logger_type", "bussiness_index");
            row.set("account", MDC.get("accNo"));
            row.set("bank_version", MDC.get("bankVersionID"));
            row.set("bank_login", MDC.get("bankLoginID"));
            row.set("biz_seq", MDC.get("bizSeqID"));
        } else {
            row.set("logger_type", Objects.toString(MDC.get("bussiness_type"), "bussiness_process"));
            row.set("log_content_tag", String.valueOf(text));
        }
        try (TXHandle tx = TX.requiresNew()) {
            SaveServiceHelper.save(new DynamicObject[]{row});
        }
    }
}
