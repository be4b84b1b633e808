/* Stand-in for the gateway framework library (kd.ebg.egf): how a bank version names the ISO currencies (entity
   aqap_bank_currency: number = ISO code, bank_version = the bank version, bank_currency = the bank's code, custom_id). */
package kd.ebg.egf.common.repository.currency;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.currency.BankCurrencyKey;

@Repository
public class BankCurrencyRepository {
    public static final String ENTITY = "aqap_bank_currency";
    private static final String FIELDS = "id, number, name, bank_currency, custom_id, bank_version.number";
    private static final BankCurrencyRepository INSTANCE = new BankCurrencyRepository();

    public static BankCurrencyRepository getInstance() {
        return INSTANCE;
    }

    /** The mapping with that primary key, or null. */
    public DynamicObject findByID(long id) {
        return BusinessDataServiceHelper.loadSingle(ENTITY, FIELDS, new QFilter[]{new QFilter("id", "=", id)});
    }

    public boolean existsById(BankCurrencyKey key) {
        return findById(key) != null;
    }

    public DynamicObject findById(BankCurrencyKey key) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("bank_version.number", "=", key.getBankVersionId()));
        filters.add(new QFilter("number", "=", key.getIsoCode()));
        if (key.getCustomID() != null) {
            filters.add(new QFilter("custom_id", "=", key.getCustomID()));
        }
        return BusinessDataServiceHelper.loadSingle(ENTITY, FIELDS, filters.toArray(new QFilter[0]));
    }

    /**
     * The mapping of a bank version whose bank code is the given one.
     */
    public DynamicObject findByBankCurrency(String bankVersionID, String bankCurrency, String customID) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("bank_version.number", "=", bankVersionID));
        filters.add(new QFilter("bank_currency", "=", bankCurrency));
        if (customID != null) {
            filters.add(new QFilter("custom_id", "=", customID));
        }
        return BusinessDataServiceHelper.loadSingle(ENTITY, FIELDS, filters.toArray(new QFilter[0]));
    }
}
