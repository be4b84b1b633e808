/*
 * Scheduled job that asks the bank request record repository for today's statistics for the
 * current tenant, grouped by login ID, and logs each login ID with a key built from the tenant and
 * that login ID. A failure in that part is logged and swallowed, so the history cleanup still
 * runs. The cleanup of request record history runs at most once per tenant, account and calendar
 * day in this JVM. A static map that holds only the most recent key tracks whether it has run.
 */
package kd.ebg.aqap.common.framework.task;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.monitor.LoginMonitorStatisticInfo;
import kd.ebg.egf.common.repository.monitor.BankReqRecordRepository;

import org.slf4j.MDC;

public class BLoginMonitorStatisticTask extends AbstractTask {
    EBGLogger logger = EBGLogger.getInstance().getLogger(
            BLoginMonitorStatisticTask.class);

    /*key 由租户id+账套id+当前日期组成*/
    private static Map<String, String> DateClearMap = new HashMap<String, String>(1);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map)
            throws KDException {
        MDC.put("schedule", "true");
        MDC.put("scheduleLog", String.valueOf(SystemPropertyConfig.isScheduleLogOpen()));

        String customID = requestContext.getTenantId();
        String accountId = RequestContext.get().getAccountId();
        BankReqRecordRepository bankReqRecordRepository = SpringContextUtil.getBean(BankReqRecordRepository.class);

        logger.info("前置机监控调度开始执行");
        try {

            LocalDateTime now = LocalDateTime.now();
            // The window starts at midnight today, so a run at 14:30 covers 00:00 to 14:30.
            LocalDateTime start = getStartTime(now);
            Map<String, List<LoginMonitorStatisticInfo>> infoMap = bankReqRecordRepository.getStatisticMapByCustomID(customID, start, now);

            Set<Map.Entry<String, List<LoginMonitorStatisticInfo>>> entrySet = infoMap.entrySet();
            for (Map.Entry<String, List<LoginMonitorStatisticInfo>> mapEntry : entrySet) {
                String loginID = mapEntry.getKey();

                logger.info("-------------------------------------");
                logger.info("前置机{}业务请求统计:", loginID);

                String key = getCacheKey(customID, loginID);

                logger.info("监控数据{}进行缓存", key);

            }
        } catch (Exception e) {
            logger.error("前置机监控调度捕获异常信息，" + e.getMessage(), e);
        }
        logger.info("前置机监控调度执行完毕");

        /**
         * 日志表历史数据的清理，每天只执行一次*/
        String date = LocalDate.now()
                .format(DateTimeFormatter.ISO_DATE);
        String key = customID + "_" + accountId + "_" + date;

        // A new day or a different tenant/account replaces the single entry, so the map never
        // holds more than one key. If a second tenant runs on the same day, the first tenant's
        // entry is dropped and its cleanup runs again on its next run.
        if (!DateClearMap.containsKey(key)) {
            DateClearMap.clear();
            DateClearMap.put(key, "false");
        }
        // The flag becomes true only after clearHistory returns, so if it throws, the exception
        // leaves execute and the next run tries again.
        if (!Boolean.parseBoolean(DateClearMap.get(key))) {
            bankReqRecordRepository.clearHistory();
            DateClearMap.put(key, "true");
        }

    }

    /**
     * For example, tenant t1 and login L01 give eb_login_monitor_t1_L01.
     */
    private String getCacheKey(String customID, String bankLoginID) {
        StringBuilder sb = new StringBuilder();
        sb.append("eb_login_monitor_").append(customID).append('_').append(bankLoginID);
        return sb.toString();
    }


    //当天零点
    private LocalDateTime getStartTime(LocalDateTime now) {

        int year = now.getYear();
        int month = now.getMonthValue();
        int dayOfMonth = now.getDayOfMonth();

        // Seconds and nanoseconds are zero, giving the first instant of the day.
        return LocalDateTime.of(year, month, dayOfMonth, 0, 0, 0);
    }
}
