package kd.ebg.aqap.formplugin.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.springframework.stereotype.Component;

/**
 * Bank versions enabled for the tenant (entity aqap_bank: number = bank version ID, enable "1"/"0").
 */
@Component
public class EbcBankVersionRepository {

    private static final String ENTITY_NAME = "aqap_bank";

    /** Marks the bank version's record disabled. */
    public void disableByBankVersion(String bankVersion) {
        // Every record with that number gets disabled. If none matches, an empty array is saved.
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY_NAME, "id, number, enable",
                new QFilter[]{new QFilter("number", "=", bankVersion)});
        for (DynamicObject row : rows) {
            row.set("enable", "0");
        }
        SaveServiceHelper.save(rows);
    }

    /** The bank version ID of the record with that primary key, or "" when there is none. */
    public String getBankVersionByID(String id) {
        // Long.valueOf throws NumberFormatException when id is not a number.
        DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY_NAME, "id, number",
                new QFilter[]{new QFilter("id", "=", Long.valueOf(id))});
        // Returns empty rather than null, so callers can compare it without a null check.
        return row == null ? "" : row.getString("number");
    }
}
