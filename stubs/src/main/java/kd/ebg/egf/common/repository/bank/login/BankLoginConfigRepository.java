/* Stand-in for the gateway framework library (kd.ebg.egf): the configuration values of bank logins
   (entity aqap_bank_login_config, one row per item: number = bank login id, bank_config_id, bank_config_value). */
package kd.ebg.egf.common.repository.bank.login;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

@Repository
public class BankLoginConfigRepository {
    public static final String ENTITY = "aqap_bank_login_config";
    public static final String CONFIG_TYPE = "ebg";
    private static final String FIELDS = "id, number, bank_config_id, name, bank_version_id, bank_config_value, nullable, readonly, custom_id, config_type";
    private static final BankLoginConfigRepository INSTANCE = new BankLoginConfigRepository();

    public static BankLoginConfigRepository getInstance() {
        return INSTANCE;
    }

    /**
     * bank_config_id -> bank_config_value of the login's items. Without a customer, the rows of every customer count.
     */
    public Map<String, String> findValuesByBankLoginIDAndCustomID(String bankLoginID, String customID) {
        Map<String, String> values = new LinkedHashMap<>();
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, FIELDS, filters(bankLoginID, customID, null));
        if (rows != null) {
            for (DynamicObject row : rows) {
                values.put(row.getString("bank_config_id"), row.getString("bank_config_value"));
            }
        }
        return values;
    }

    public DynamicObject findByBankLoginIDAndCustomIDAndBankConfigID(String bankLoginID, String customID, String bankConfigID) {
        return BusinessDataServiceHelper.loadSingle(ENTITY, FIELDS, filters(bankLoginID, customID, bankConfigID));
    }

    public void deleteByBankLoginIDAndCustomIDAndBankConfigID(String bankLoginID, String customID, String bankConfigID) {
        DeleteServiceHelper.delete(ENTITY, filters(bankLoginID, customID, bankConfigID));
    }

    /** Deletes the login's items of that config type, of every customer. */
    public void delete(String bankLoginID, String configType) {
        DeleteServiceHelper.delete(ENTITY, new QFilter[]{new QFilter("number", "=", bankLoginID),
                new QFilter("config_type", "=", configType)});
    }

    public void deleteByBankLoginIDAndCustomID(String bankLoginID, String customID) {
        DeleteServiceHelper.delete(ENTITY, filters(bankLoginID, customID, null));
    }

    public void save(String bankConfigID, String name, boolean nullable, boolean readonly, String bankLoginID,
                     String bankVersionID, String value, String customID, String configType) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        row.set("number", bankLoginID);
        row.set("bank_config_id", bankConfigID);
        row.set("name", name);
        row.set("bank_version_id", bankVersionID);
        row.set("bank_config_value", value);
        row.set("nullable", nullable);
        row.set("readonly", readonly);
        row.set("custom_id", customID);
        row.set("config_type", configType);
        SaveServiceHelper.save(new DynamicObject[]{row});
    }

    private static QFilter[] filters(String bankLoginID, String customID, String bankConfigID) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("number", "=", bankLoginID));
        filters.add(new QFilter("config_type", "=", CONFIG_TYPE));
        if (customID != null) {
            filters.add(new QFilter("custom_id", "=", customID));
        }
        if (bankConfigID != null) {
            filters.add(new QFilter("bank_config_id", "=", bankConfigID));
        }
        return filters.toArray(new QFilter[0]);
    }
}
