/* Stand-in for the gateway framework library (kd.ebg.egf): the bank accounts (entity aqap_bank_acnt: number = account
   number) with their account properties (aqap_object_properties, object_id = account number, object BANK_BUSINESS). */
package kd.ebg.egf.common.repository.acnt;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.properties.ObjectProperties;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;
import kd.ebg.egf.common.repository.properties.ObjectPropertiesRepository;

@Repository
public class BankAcntRepository {
    public static final String ENTITY = "aqap_bank_acnt";
    private static final String FIELDS = "id, number, name, custom_id, bank_version_id, bank_login_id, bank_name, bank_short_name,"
            + " bank_address, iso_currency, country, province, city, has_receipt, group.number, bank_login.number";
    private static final BankAcntRepository INSTANCE = new BankAcntRepository();

    public static BankAcntRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the customer has the account and it is enabled (not deleted).
     */
    public boolean isExsist(String accNo, String customID) {
        return QueryServiceHelper.exists(ENTITY, new QFilter("number", "=", accNo), new QFilter("custom_id", "=", customID),
                new QFilter("enable", "=", "1"));
    }

    /**
     * Without a customer, the account of any customer.
     */
    public BankAcnt findByAccNoAndCustomID(String accNo, String customID) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("number", "=", accNo));
        if (customID != null) {
            filters.add(new QFilter("custom_id", "=", customID));
        }
        DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY, FIELDS, filters.toArray(new QFilter[0]));
        return row == null ? null : toBankAcnt(row);
    }

    private static BankAcnt toBankAcnt(DynamicObject row) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(row.getString("number"));
        acnt.setAccName(row.getString("name"));
        acnt.setCustomID(row.getString("custom_id"));
        // the account form keeps the bank version and login as references only
        acnt.setBankVersionId(!row.getString("bank_version_id").isEmpty() ? row.getString("bank_version_id") : row.getString("group.number"));
        acnt.setBankLoginId(!row.getString("bank_login_id").isEmpty() ? row.getString("bank_login_id") : row.getString("bank_login.number"));
        acnt.setBankName(row.getString("bank_name"));
        acnt.setBankShortName(row.getString("bank_short_name"));
        acnt.setBankAddress(row.getString("bank_address"));
        acnt.setCurrency(row.getString("iso_currency"));
        acnt.setCountry(row.getString("country"));
        acnt.setProvince(row.getString("province"));
        acnt.setCity(row.getString("city"));
        acnt.setHasReceipt("1".equals(row.getString("has_receipt")) || "true".equalsIgnoreCase(row.getString("has_receipt")));
        acnt.setAccType(property(acnt.getAccNo(), "bank_accType"));
        acnt.setAreaCode(property(acnt.getAccNo(), "bank_area_code"));
        acnt.setCnaps(property(acnt.getAccNo(), "bank_cnap"));
        acnt.setSwiftCode(property(acnt.getAccNo(), "bank_swift_code"));
        return acnt;
    }

    private static String property(String accNo, String attrKey) {
        ObjectProperties properties = ObjectPropertiesRepository.getInstance()
                .findByAttrKeyAndObjectNameAndObjectID(attrKey, "BANK_BUSINESS", accNo);
        return properties == null ? null : properties.getAttrValue();
    }
}
