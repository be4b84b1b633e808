/*
 * Scheduled job that archives transaction details older than three months through
 * DetailInfoService. It then deletes aqap_new_log rows whose dt_query is thirty days old or older.
 * The archive runs inside a temporary EBContext that carries the tenant and a schedule flag, and
 * that context is destroyed in finally so it does not outlive this run on the thread.
 */
package kd.ebg.aqap.common.framework.task;

import java.time.LocalDateTime;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.framework.services.DetailInfoService;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

import org.slf4j.MDC;

public class DetailArchiveTask extends AbstractTask {

    EBGLogger logger = EBGLogger.getInstance().getLogger(DetailArchiveTask.class);
    DetailInfoService detailInfoService;

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        MDC.put("schedule","true");
        MDC.put("scheduleLog",String.valueOf(SystemPropertyConfig.isScheduleLogOpen()));
        detailInfoService = SpringContextUtil.getBean(DetailInfoService.class);
        logger.info("将三个月前的明细数据进行归档转储");
        // Reading a detail converts its currency in the request context, which the scheduler's thread has none of.
        EBContext.setContext(EBContext.builder().customID(requestContext.getTenantId()).schedule(true).build());
        try {
            // The cutoff is taken from the current time, so the archive boundary moves with each
            // run rather than sitting at a month start.
            detailInfoService.archiveDetailInfo(LocalDateTime.now().minusMonths(3));
        } catch (Exception e) {
            logger.error("交易明细转储异常", e);
        } finally {
            EBContext.destroy();
        }
        // This runs even when the archive failed, but it sits outside the try, so a delete failure
        // propagates out of execute.
        clearEBGLog(LocalDateTime.now().minusDays(30));
    }

    private void clearEBGLog(LocalDateTime time) {
        StringBuilder condition = new StringBuilder("dt_query <= ?");
        QFilter filter = QFilter.of(condition.toString(), time);
        DeleteServiceHelper.delete("aqap_new_log", filter.toArray());
    }
}
