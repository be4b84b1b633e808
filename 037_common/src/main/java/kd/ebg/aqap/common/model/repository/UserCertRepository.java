/*
 * Stores and reads bank-login certificates in the aqap_bd_cert entity through the platform's
 * query, load and save helpers. There are two kinds of read. One is a read-only query that turns
 * the first match into a CertInfo. The other loads editable rows, which a caller can pass to
 * updateBankLoginCert; addBankLoginCert creates a new row instead. Every write forces the type
 * column to the bank-login certificate type, so rows written here match the type filter both reads
 * apply.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.utils.string.StrUtil;

import org.springframework.stereotype.Component;

@Component
public class UserCertRepository {

    /**
     * Entity key used by every query, load and save in this class.
     */
    private String ENTITY_NAME = "aqap_bd_cert";

    /**
     * Comma-separated field list shared by the query and the load; a field read with getString or
     * set on a loaded row needs to be listed here.
     */
    private String selectProperties = "id, bank_config_id, bank_config_value_tag, bank_config_name, bank_login_id," +
            " bank_version_id, acnt_no, type, cert_type, custom_id, file_name, expire_time, modifytime, is_alert," +
            " alert_day, cert_password, cert_source";

    /**
     * Matches on configuration, login, customer and the bank-login type; when several rows match,
     * only the first is used, and null is returned when none match. Only the certificate content
     * from bank_config_value_tag and the passed-in customID are copied, so file name, expiry and
     * password are not carried in the result.
     */
    public CertInfo findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(String bankConfigId, String bankLoginID, String customID) {
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(
                ENTITY_NAME,
                selectProperties,
                new QFilter[]{
                        new QFilter("bank_config_id", "=", bankConfigId),
                        new QFilter("bank_login_id", "=", bankLoginID),
                        new QFilter("custom_id", "=", customID),
                        new QFilter("type", "=", CertType.BANKLOGIN_CER.getType())});

        if (dynamicObjects != null && dynamicObjects.size() > 0) {
            DynamicObject dynamicObject = dynamicObjects.get(0);
            CertInfo certInfo = new CertInfo();
            certInfo.setFileContent(dynamicObject.getString("bank_config_value_tag"));
            certInfo.setCustomID(customID);
            return certInfo;
        }
        return null;
    }

    /**
     * Unlike the query above, this does not filter on bank configuration, and it returns loaded
     * entity objects that can be changed and handed to updateBankLoginCert; the helper's array is
     * returned unchanged.
     */
    public DynamicObject[] getBankLoginCerDatas(String bankLoginID, String customID) {
        DynamicObject[] datas = BusinessDataServiceHelper.load(ENTITY_NAME, selectProperties,
                new QFilter[]{
                        new QFilter("bank_login_id", "=", bankLoginID),
                        new QFilter("custom_id", "=", customID),
                        new QFilter("type", "=", CertType.BANKLOGIN_CER.getType())
                });
        return datas;
    }

    /**
     * Short form for certificates without alert settings: forwards with isAlert false, an empty
     * alert day, no expiry and an empty password.
     */
    public OperationResult addBankLoginCert(String bankConfigId, String bankConfigName, String bankVersion, String bankLogin, String customID, String value, String fileName,String certSource,String certType) {
        return addBankLoginCert(bankConfigId,bankConfigName,bankVersion,bankLogin,customID,value,fileName,false,"", null, "",certSource,certType);
    }

    /**
     * Builds a new row and saves it through the save operation, whose OperationResult is returned
     * so the caller can check the outcome; modifytime is not set here.
     */
    public OperationResult addBankLoginCert(String bankConfigId, String bankConfigName, String bankVersion, String bankLogin, String customID, String value, String fileName, boolean isAlert, String alertDay, LocalDateTime expireTime, String certPassword,String certSource,String certType) {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
        dataEntity.set("bank_config_id", bankConfigId);
        dataEntity.set("bank_config_value_tag", value);
        dataEntity.set("bank_config_name", bankConfigName);
        dataEntity.set("bank_login_id", bankLogin);
        dataEntity.set("bank_version_id", bankVersion);
        dataEntity.set("custom_id", customID);
        dataEntity.set("type", CertType.BANKLOGIN_CER.getType());
        dataEntity.set("file_name", fileName);
        // Expiry is optional; when given, the local date-time is read in the server's default
        // zone, so 2030-01-01T00:00 on a UTC+8 server becomes the instant 2029-12-31T16:00Z.
        if(expireTime != null) {
            dataEntity.set("expire_time", Date.from(expireTime.atZone(ZoneId.systemDefault()).toInstant()));
        }
        dataEntity.set("is_alert",isAlert);
        dataEntity.set("cert_source",certSource);
        dataEntity.set("cert_type",certType);
        dataEntity.set("alert_day",alertDay);
        dataEntity.set("cert_password",certPassword);
        OperationResult result = SaveServiceHelper.saveOperate(ENTITY_NAME, new DynamicObject[]{dataEntity}, OperateOption.create());
        return result;
    }

    /**
     * Short form of the update below with the same defaults as the short add: alerts off, empty
     * alert day and password, expiry left as stored.
     */
    public void updateBankLoginCert(DynamicObject cerData,String bankConfigId, String bankConfigName, String bankVersion, String bankLogin, String customID, String value, String fileName,String certSource,String certType) {
        updateBankLoginCert(cerData,bankConfigId, bankConfigName, bankVersion, bankLogin, customID, value, fileName,false,"",null,"",certSource,certType);
    }
    /**
     * Overwrites the passed row in place and saves it directly, without an operation result, so
     * the caller's object holds the new values afterwards.
     */
    public void updateBankLoginCert(DynamicObject cerData,String bankConfigId, String bankConfigName, String bankVersion, String bankLogin, String customID, String value, String fileName, boolean isAlert, String alertDay, LocalDateTime expireTime, String certPassword,String certSource,String certType) {
        cerData.set("bank_config_id", bankConfigId);
        // Blank content keeps the stored certificate, so metadata such as the file name can change
        // without resending the content.
        if (StrUtil.isNotBlank(value)) cerData.set("bank_config_value_tag", value);
        cerData.set("bank_config_name", bankConfigName);
        cerData.set("bank_login_id", bankLogin);
        cerData.set("bank_version_id", bankVersion);
        cerData.set("custom_id", customID);
        cerData.set("type", CertType.BANKLOGIN_CER.getType());
        cerData.set("file_name", fileName);
        // A null expiry leaves the row's loaded expire_time in place rather than clearing it.
        if(expireTime != null) {
            cerData.set("expire_time", Date.from(expireTime.atZone(ZoneId.systemDefault()).toInstant()));
        }
        cerData.set("is_alert",isAlert);
        cerData.set("cert_source",certSource);
        cerData.set("cert_type",certType);
        cerData.set("alert_day",alertDay);
        cerData.set("cert_password",certPassword);
        // Stamps the edit time in the default zone; the add path does not set this field.
        cerData.set("modifytime", Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant()));
        SaveServiceHelper.save(cerData.getDataEntityType(), new DynamicObject[]{cerData});
    }
}
