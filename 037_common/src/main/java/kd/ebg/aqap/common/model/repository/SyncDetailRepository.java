/*
 * Writes one aqap_sync_detail record per save call, recording a detail synchronisation run for a
 * bank account: its bank version, login, custom id, date range, type and elapsed time.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.springframework.stereotype.Component;

@Component
public class SyncDetailRepository {
    private String ENTITY = "aqap_sync_detail";

    /**
     * acnt must carry group and bank_login, which are copied as the record's bank_version and
     * bank_login. createtime and modifytime share one timestamp. Both dates are stored as midnight
     * at the start of the day in the JVM's default zone.
     */
    public void save( DynamicObject acnt, String customID, LocalDate startDate, LocalDate endDate,String type,long takeUpTime) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        dynamicObject.set("bank_version", acnt.get("group"));
        dynamicObject.set("bank_login", acnt.get("bank_login"));
        dynamicObject.set("bank_acnt", acnt);
        Date now = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
        dynamicObject.set("createtime", now);
        dynamicObject.set("modifytime", now);
        dynamicObject.set("custom_id", customID);
        dynamicObject.set("start_date",Date.from(startDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
        dynamicObject.set("end_date", Date.from(endDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
        dynamicObject.set("type", type);
        dynamicObject.set("take_up_time", takeUpTime);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }
}
