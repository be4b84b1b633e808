/*
 * Records a synchronization for a bank version, custom ID and date in the
 * "aqap_financ_sync_record" entity. save matches on all three values: a found record only gets its
 * modifytime refreshed, while a missing one is created. The existence check matches on bank
 * version and date only, so a record with any custom ID counts.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.springframework.stereotype.Component;

@Component
public class FinancingSyncRecordRespository {

    private String ENTITY = "aqap_financ_sync_record";
    private String SELECT_PROPERTIES = "id,bank_version_id,custom_id,sync_date,modifytime";


    /**
     * A repeated call for the same version, custom ID and date updates the stored record instead
     * of adding a second one.
     */
    public void save(String bankVersionID, String customId, LocalDate syncDate) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY, SELECT_PROPERTIES,
                QFilter.of("bank_version_id=? and custom_id = ? and sync_date = ?", bankVersionID, customId, syncDate).toArray());
        if (dynamicObject != null) {
            dynamicObject.set("modifytime", new Date());
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        } else {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            dynamicObject.set("custom_id", customId);
            dynamicObject.set("bank_version_id", bankVersionID);

            // The date is stored as midnight in the JVM default zone, while the lookup above
            // passes the LocalDate to the filter as is.
            Date date = syncDate == null ? null : Date.from(syncDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("sync_date", date);

            // One Date for both stamps makes a new record's createtime and modifytime equal.
            Date time = new Date();
            dynamicObject.set("modifytime", time);
            dynamicObject.set("createtime", time);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }
    }

    public boolean exitsByBankVersionIDAndSyncDate(String bankVersionID, LocalDate syncDate) {
        return QueryServiceHelper.exists(ENTITY, QFilter.of("bank_version_id = ? and sync_date = ?", bankVersionID, syncDate).toArray());
    }
}
