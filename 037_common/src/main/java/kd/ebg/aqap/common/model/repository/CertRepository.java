/*
 * Reads and writes certificate records of entity aqap_bd_cert through the platform's query, load,
 * save and delete helpers. Lookups filter by bank version, bank config id, certificate type,
 * account number or custom id. Every write ends in saveCert, which copies a CertInfo onto a
 * DynamicObject and saves it. addCert starts from a fresh object, and updateCert reuses a loaded
 * one. The certificate's file content is kept in the bank_config_value_tag column and is read back
 * from it.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

@Component
public class CertRepository {

    /**
     * Entity key used by every query, load, save and delete in this class.
     */
    private String ENTITY_NAME = "aqap_bd_cert";

    /**
     * Columns loaded by the load and find methods, so objects they return carry every field that
     * saveCert writes.
     */
    private String selectProperties = new StringBuilder()
            .append("id, ")
            .append("bank_config_id, ")
            .append("bank_config_value_tag, ")
            .append("bank_config_name, ")
            .append("bank_login_id, ")
            .append("bank_version_id, ")
            .append("type, ")
            .append("cert_type, ")
            .append("custom_id, ")
            .append("file_name, ")
            .append("expire_time, ")
            .append("is_alert, ")
            .append("alert_day, ")
            .append("cert_password, ")
            .append("cert_source, ")
            .append("acnt_no")
            .toString();


    /**
     * Filters on bank version, config id and the platform certificate type, then uses only the
     * first matching row. Only file content, password and custom id are filled in, and null is
     * returned when nothing matches.
     */
    public CertInfo findPlateFormCertByBankVersionIDAndBankConfigID(String bankVersionID, String bankConfigId) {
        // Narrower local list that hides the field of the same name, fetching only what the
        // mapping below reads.
        String selectProperties = new StringBuilder()
                .append("bank_config_id, ")
                .append("bank_config_value_tag, ")
                .append("custom_id, ")
                .append("cert_password")
                .toString();
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(ENTITY_NAME, selectProperties,
                new QFilter[]{new QFilter("bank_version_id", "=", bankVersionID),
                        new QFilter("bank_config_id", "=", bankConfigId),
                        new QFilter("type", "=", CertType.PLATEFORM_CER.getType())});
        if (dynamicObjects != null && dynamicObjects.size() > 0) {
            DynamicObject dynamicObject = dynamicObjects.get(0);
            CertInfo certInfo = new CertInfo();
            certInfo.setFileContent(dynamicObject.getString("bank_config_value_tag"));
            certInfo.setCertPassword(dynamicObject.getString("cert_password"));
            certInfo.setCustomID(dynamicObject.getString("custom_id"));
            return certInfo;
        }
        return null;
    }

    /**
     * Returns full DynamicObjects rather than CertInfo, so callers can change them and pass them
     * back to updateCert.
     */
    public DynamicObject[] loadCertByType(String certType) {
        return BusinessDataServiceHelper.load(ENTITY_NAME, selectProperties,
                new QFilter[]{new QFilter("type", "=", certType)});
    }

    public DynamicObject[] loadCertByTypeAndBankVersion(String certType, String bankVersionID) {
        return BusinessDataServiceHelper.load(ENTITY_NAME, selectProperties,
                new QFilter[]{new QFilter("bank_version_id", "=", bankVersionID),
                        new QFilter("type", "=", certType)});
    }

    /**
     * Matches on account number and also on the account certificate type, so other kinds of
     * certificate on the same account are left out.
     */
    public DynamicObject[] loadCertByAcnt(String accno) {
        return BusinessDataServiceHelper.load(ENTITY_NAME, selectProperties,
                new QFilter[]{new QFilter("acnt_no", "=", accno),
                        new QFilter("type", "=", CertType.ACNT_CER.getType())});
    }


    /**
     * Passes null login and account, so saveCert's empty checks skip both columns and a loaded
     * record keeps its existing values for them.
     */
    public void updateCert(DynamicObject cerData, String key, String name, String bankVersionID, CertInfo certInfo, String type) {
        this.saveCert(cerData, key, name, bankVersionID, null, null, certInfo, type);
    }

    public void saveCert(DynamicObject cerData, String key, String name, String bankVersionID, String bankLoginID, String accNo, CertInfo certInfo, String type) {
        cerData.set("bank_config_id", key);
        cerData.set("bank_config_value_tag", certInfo.getFileContent());
        cerData.set("bank_config_name", name);
        // Null or empty arguments skip the column, keeping the stored value on an existing object
        // and leaving it unset on a new one.
        if (StringUtils.isNotEmpty(bankVersionID)) {
            cerData.set("bank_version_id", bankVersionID);
        }
        if (StringUtils.isNotEmpty(bankLoginID)) {
            cerData.set("bank_login_id", bankLoginID);
        }
        if (StringUtils.isNotEmpty(accNo)) {
            cerData.set("acnt_no", accNo);
        }
        cerData.set("custom_id", certInfo.getCustomID());
        cerData.set("type", type);

        cerData.set("file_name", certInfo.getFileName());
        // Without a time the stored expiry stays as it was. Otherwise the local time is read in
        // the JVM default zone, so the same input becomes a different instant on servers in
        // different zones.
        if (null != certInfo.getExpireTime())
            cerData.set("expire_time", Date.from(certInfo.getExpireTime().atZone(ZoneId.systemDefault()).toInstant()));
        cerData.set("cert_type", certInfo.getCertType());
        cerData.set("is_alert", certInfo.isAlert());
        cerData.set("cert_source", certInfo.getCertSource());
        cerData.set("alert_day", certInfo.getAlertDay());
        cerData.set("cert_password", certInfo.getCertPassword());
        // Saves with the object's own entity type, so objects loaded elsewhere are written to the
        // entity they came from.
        SaveServiceHelper.save(cerData.getDataEntityType(), new DynamicObject[]{cerData});
    }

    public void addCert(String key, String name, String bankVersionID, CertInfo certInfo, String type) {
        this.addCert(key, name, bankVersionID, null, null, certInfo, type);
    }

    /**
     * Builds a new empty object of this entity and sends it through saveCert, which inserts it.
     */
    public void addCert(String key, String name, String bankVersionID, String bankLoginID, String accNo, CertInfo certInfo, String type) {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
        this.saveCert(dataEntity, key, name, bankVersionID, bankLoginID, accNo, certInfo, type);
    }

    /**
     * Deletes every record matching both login id and custom id, not only the first one.
     */
    public void delete(String bankLoginID, String customID) {
        DeleteServiceHelper.delete(ENTITY_NAME, QFilter.of("bank_login_id = ? and custom_id = ?", bankLoginID, customID).toArray());
    }

    /**
     * Moves every certificate found under the old custom id to the new one and then saves all of
     * them together.
     */
    public void update(String accountID, String newAccountID) {
        DynamicObject[] dynamicObject = this.findOneById(accountID);
        for (DynamicObject dynamicObject1 : dynamicObject) {
            dynamicObject1.set("custom_id", newAccountID);
        }
        SaveServiceHelper.update(dynamicObject);
    }

    /**
     * Despite the name, returns every record with this custom id, as an array that is empty when
     * none match.
     */
    public DynamicObject[] findOneById(String customID) {
        QFilter filter = QFilter.of("custom_id=?", customID);
        return BusinessDataServiceHelper.load(ENTITY_NAME, selectProperties, filter.toArray());
    }
}
