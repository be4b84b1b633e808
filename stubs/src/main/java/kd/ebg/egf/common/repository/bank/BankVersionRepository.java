/* Stand-in for the gateway framework library (kd.ebg.egf): the bank versions (entity aqap_bank, number = bank version id). */
package kd.ebg.egf.common.repository.bank;

import org.springframework.stereotype.Repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

@Repository
public class BankVersionRepository {
    public static final String ENTITY = "aqap_bank";

    /** The bank version with that primary key, or null. */
    public DynamicObject loadDynamicObjectByID(Long id) {
        return BusinessDataServiceHelper.loadSingle(ENTITY, "id, number, name, bank_name",
                new QFilter[]{new QFilter("id", "=", id)});
    }

    public DynamicObject loadDynamicObjectByBankVersionID(String bankVersionID) {
        return BusinessDataServiceHelper.loadSingle(ENTITY, "id, number, name, bank_name",
                new QFilter[]{new QFilter("number", "=", bankVersionID)});
    }
}
