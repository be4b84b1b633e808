/* Stand-in for the gateway framework library (kd.ebg.egf): the records of requests sent to the bank front machines
   (entity aqap_bank_req_record: custom_id, bank_login_id, request_time, success, error_msg, wait_time and
   process_time in milliseconds), for link checks and busy statistics; the exchange with the bank (AbstractImpl)
   records each request. */
package kd.ebg.egf.common.repository.monitor;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.stereotype.Repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.monitor.LoginMonitorStatisticInfo;

@Repository
public class BankReqRecordRepository {
    public static final String ENTITY = "aqap_bank_req_record";
    private static final String FIELDS = "id, custom_id, bank_login_id, request_time, success, error_msg, wait_time, process_time";
    private static final int KEEP_DAYS = 30;
    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("yyyyMMddHH");

    /**
     * Stores one request to the bank front: sent at requestTime (epoch milliseconds), failed with errorMsg
     * (null when it was answered), after waiting waitTime and taking processTime milliseconds.
     */
    public static void record(String customID, String bankLoginID, long requestTime, String errorMsg, long waitTime, long processTime) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        row.set("custom_id", customID);
        row.set("bank_login_id", bankLoginID);
        row.set("request_time", new Date(requestTime));
        row.set("success", errorMsg == null ? "1" : "0");
        row.set("error_msg", errorMsg);
        row.set("wait_time", waitTime);
        row.set("process_time", processTime);
        SaveServiceHelper.save(new DynamicObject[]{row});
    }

    public boolean isHasRecords(String customID, String bankLoginID, LocalDateTime from, LocalDateTime to) {
        return load(customID, bankLoginID, from, to).length > 0;
    }

    /**
     * The error messages of the failed requests in the period, one a line; empty when none failed.
     */
    public String getErrorRecords(String customID, String bankLoginID, LocalDateTime from, LocalDateTime to) {
        StringBuilder sb = new StringBuilder();
        for (DynamicObject row : load(customID, bankLoginID, from, to)) {
            if (!"1".equals(row.getString("success"))) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(row.getString("error_msg"));
            }
        }
        return sb.toString();
    }

    /**
     * bank login id -> counts per hour (time slot yyyyMMddHH) of the customer's requests in the period.
     */
    public Map<String, List<LoginMonitorStatisticInfo>> getStatisticMapByCustomID(String customID, LocalDateTime from, LocalDateTime to) {
        Map<String, Map<String, LoginMonitorStatisticInfo>> slots = new LinkedHashMap<>();
        for (DynamicObject row : load(customID, null, from, to)) {
            String login = row.getString("bank_login_id");
            String slot = LocalDateTime.ofInstant(row.getDate("request_time").toInstant(), ZoneId.systemDefault()).format(SLOT);
            LoginMonitorStatisticInfo info = slots.computeIfAbsent(login, k -> new TreeMap<>()).computeIfAbsent(slot, k -> {
                LoginMonitorStatisticInfo created = new LoginMonitorStatisticInfo();
                created.setBankLoginID(login);
                created.setTimeSlot(k);
                created.setTotalCount(0);
                created.setBlockCount(0);
                created.setTotalBlockTime(0L);
                created.setTotalProcessTime(0L);
                return created;
            });
            long wait = row.getLong("wait_time");
            info.setTotalCount(info.getTotalCount() + 1);
            if (wait > 0) {
                info.setBlockCount(info.getBlockCount() + 1);
            }
            info.setTotalBlockTime(info.getTotalBlockTime() + wait);
            info.setTotalProcessTime(info.getTotalProcessTime() + row.getLong("process_time"));
            info.setBlockRate(String.format("%.2f%%", info.getBlockCount() * 100.0 / info.getTotalCount()));
            info.setProcessRate(String.format("%.2f%%", info.getTotalProcessTime() * 100.0 / 3_600_000));
        }
        Map<String, List<LoginMonitorStatisticInfo>> result = new LinkedHashMap<>();
        slots.forEach((login, bySlot) -> result.put(login, new ArrayList<>(bySlot.values())));
        return result;
    }

    /**
     * Drops the records older than the kept days.
     */
    public void clearHistory() {
        DeleteServiceHelper.delete(ENTITY, new QFilter[]{new QFilter("request_time", "<", toDate(LocalDateTime.now().minusDays(KEEP_DAYS)))});
    }

    private static DynamicObject[] load(String customID, String bankLoginID, LocalDateTime from, LocalDateTime to) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("custom_id", "=", customID));
        if (bankLoginID != null) {
            filters.add(new QFilter("bank_login_id", "=", bankLoginID));
        }
        filters.add(new QFilter("request_time", ">=", toDate(from)));
        filters.add(new QFilter("request_time", "<=", toDate(to)));
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, FIELDS, filters.toArray(new QFilter[0]));
        return rows == null ? new DynamicObject[0] : rows;
    }

    private static Date toDate(LocalDateTime time) {
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }
}
