/*
 * Scheduled job that finds the tenant's certificates flagged for alerting that have mobile numbers
 * and whose expiry lies between now and the date DateUtil.getNextDay gives for 60 days on. It then
 * texts the holders of those that also fall inside their own alert_day window. Each sent message
 * is stored through AlertMessageRepository with the sender's result, and a log line notes when
 * nothing qualified.
 */
package kd.ebg.aqap.common.framework.task;

import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.login.utils.sms.impl.KDSMSSender;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.model.constant.CertTypeEnum;
import kd.ebg.aqap.common.model.repository.AlertMessageRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.cache.CosmicConstants;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateUtil;

import org.slf4j.MDC;

public class CACertAlertTask extends AbstractTask {

    EBGLogger logger = EBGLogger.getInstance().getLogger(
            CACertAlertTask.class);
    private final String AUTH_ENTITY = "aqap_bd_cert";

    /**
     * This is the SMS signature; the stored copy of each message also starts with it, wrapped in
     * 【】.
     */
    private final String signature = ResManager.loadKDString("示例平台", "CACertAlertTask_0", "ebg-aqap-common");

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        MDC.put("schedule", "true");
        MDC.put("scheduleLog", String.valueOf(SystemPropertyConfig.isScheduleLogOpen()));

        AlertMessageRepository alertMessageRepository = SpringContextUtil.getBean(AlertMessageRepository.class);
        logger.info("证书预警检查开启");
        Date now = new Date();
        Date endDate = DateUtil.getNextDay(now, 60);
        // The query window is fixed at 60 days, so a certificate with alert_day above 60 is only
        // found once its expiry is within those 60 days. is_alert is matched as the string "true",
        // and rows with an empty mobiles value are excluded.
        QFilter filter = QFilter.of("custom_id=? and is_alert=? and expire_time >= ? and expire_time <= ? and mobiles != ''",
                RequestContext.get().getTenantId(), "true", now, endDate);

        String selectProps = "file_name, bank_config_name, expire_time, custom_id, alert_day, is_alert, mobiles, cert_type";

        DynamicObjectCollection collections = QueryServiceHelper.query(AUTH_ENTITY, selectProps, filter.toArray());
        if (collections != null) {
            boolean hasSender = false;
            for (DynamicObject dynamicObject : collections) {

                Date expireTime = (Date) dynamicObject.getDate("expire_time");
                // A record with no expiry time is skipped without any message.
                if (expireTime == null) {
                    continue;
                }
                int alertDay = dynamicObject.getInt("alert_day");
                Date alertDate = DateUtil.getNextDay(now, alertDay);

                // alert_day narrows the queried window per certificate. With alert_day 30, a
                // certificate expiring in 20 days is alerted, but one expiring in 45 days is left
                // out even though the query returned it.
                if (DateUtil.isBefore(expireTime, alertDate)) {
                    String mobiles = dynamicObject.getString("mobiles");
                    StringBuilder message = new StringBuilder();
                    // The message is the certificate type name, the bank config name in Chinese
                    // quotes, the file name, and then the localized expiry notice with the date as
                    // yyyy-MM-dd.
                    message.append(CertTypeEnum.getNameByType(dynamicObject.getInt("cert_type")))
                            .append("“").append(dynamicObject.getString("bank_config_name")).append("”")
                            .append(dynamicObject.getString("file_name"))
                            .append(ResManager.loadKDString("即将过期，过期时间为" ,"CACertAlertTask_1",  "ebg-aqap-common"))
                            .append(DateUtil.formatDate(expireTime, "yyyy-MM-dd"))
                            .append(ResManager.loadKDString("，请及时更换证书。" ,"CACertAlertTask_2",  "ebg-aqap-common"));

                    KDSMSSender sender = new KDSMSSender();
                    // There is one send per qualifying certificate, with mobiles passed as stored.
                    // A false result does not stop the loop; it is only recorded.
                    boolean result = sender.sendMessage(mobiles, message.toString(), signature);

                    StringBuilder myMsg = new StringBuilder();
                    myMsg.append('【').append(signature).append('】').append(message);
                    // The alert record is saved whether or not the send succeeded, with the result
                    // kept as "true" or "false".
                    alertMessageRepository.save("1", CosmicConstants.ALERT_TYPE_MOBILE, mobiles, new Date(), myMsg.toString(), String.valueOf(result));

                    logger.info("发送证书预警信息，手机号：{}，短信内容：{}", mobiles, myMsg.toString());
                    hasSender = true;
                }
            }
            // hasSender is set only once a message has gone out, so this logs when every returned
            // record was outside its alert_day window or had no expiry.
            if (!hasSender) {
                logger.info("暂无预警期内过期证书记录");
            }
        } else {
            logger.info("暂无预警期内过期证书记录");
        }
        logger.info("证书预警检查完成");
    }
}
