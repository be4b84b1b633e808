/*
 * Reads bank login certificate settings for one bank login and customer from aqap_bd_cert. It
 * turns the matching rows into a map from bank_config_id to bank_config_value_tag.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.springframework.stereotype.Component;

@Component
public class BankCerRepository {
    private String ENTITY_NAME = "aqap_bd_cert";

    public Map<String, String> findBankLoginCerByBankLoginIDAndCustomID(String bankLoginID, String customID) {
        String selectProperties = "bank_config_id, bank_config_value_tag, custom_id";
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(ENTITY_NAME, selectProperties
                , new QFilter[]{new QFilter("bank_login_id", "=", bankLoginID)
                , new QFilter("custom_id", "=", customID)
                , new QFilter("type", "=", "BANKLOGIN_CER")});

        // When no rows match, the result is null rather than an empty map, so callers must check
        // for null.
        if (dynamicObjects == null || dynamicObjects.size() <= 0) {
            return null;
        } else {
            Map<String, String> map = new HashMap<String, String>(16);
            // All three filters apply together; if two rows share a bank_config_id, the later row
            // in iteration order overwrites the earlier value.
            dynamicObjects.stream().forEach(d -> map.put(d.getString("bank_config_id"), d.getString("bank_config_value_tag")));
            return map;
        }
    }
}
