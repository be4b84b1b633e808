/* Stand-in for the gateway framework library (kd.ebg.egf): the imported licence files (entity aqap_license_file:
 * custom_id, file content in Base64, upload_time, expire_time, license_count). */
package kd.ebg.egf.common.repository.license;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Date;

import org.springframework.stereotype.Repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.license.LicenseFile;

@Repository
public class LicenseFileRepository {
    public static final String ENTITY = "aqap_license_file";

    /** The tenant's licence file, or null. */
    public LicenseFile findByCustomId(String customId) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY, "id, custom_id, file_content, upload_time, expire_time, license_count",
                new QFilter[]{new QFilter("custom_id", "=", customId)});
        if (row == null) {
            return null;
        }
        LicenseFile file = new LicenseFile();
        file.setCustomId(row.getString("custom_id"));
        file.setFileBytes(Base64.getDecoder().decode(row.getString("file_content")));
        file.setUploadTime(toLocal(row.getDate("upload_time")));
        file.setExpireTime(toLocal(row.getDate("expire_time")));
        file.setLicenseCount(row.getInt("license_count"));
        return file;
    }

    public void save(LicenseFile file) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        row.set("custom_id", file.getCustomId());
        row.set("file_content", file.getFileBytes() == null ? "" : Base64.getEncoder().encodeToString(file.getFileBytes()));
        row.set("upload_time", toDate(file.getUploadTime()));
        row.set("expire_time", toDate(file.getExpireTime()));
        row.set("license_count", file.getLicenseCount());
        SaveServiceHelper.save(new DynamicObject[]{row});
    }

    private static Date toDate(LocalDateTime t) {
        return t == null ? null : Date.from(t.atZone(ZoneId.systemDefault()).toInstant());
    }

    private static LocalDateTime toLocal(Date d) {
        return d == null ? null : LocalDateTime.ofInstant(d.toInstant(), ZoneId.systemDefault());
    }
}
