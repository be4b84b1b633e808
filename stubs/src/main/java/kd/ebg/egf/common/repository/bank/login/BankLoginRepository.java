/* Stand-in for the gateway framework library (kd.ebg.egf): the bank logins (entity aqap_bank_login:
   number = bank login id, name, group = the bank version, custom_id, enable). */
package kd.ebg.egf.common.repository.bank.login;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.model.bank.login.BankLoginKey;

@Repository
public class BankLoginRepository {
    public static final String ENTITY = "aqap_bank_login";
    static final String FIELDS = "id, number, name, custom_id, enable, bank_version_id, group.name";

    /**
     * The enabled logins of the customer.
     */
    public List<BankLogin> findAllByCustomerID(String customID) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, FIELDS,
                new QFilter[]{new QFilter("custom_id", "=", customID), new QFilter("enable", "=", "1")});
        List<BankLogin> logins = new ArrayList<>();
        if (rows != null) {
            for (DynamicObject row : rows) {
                logins.add(toBankLogin(row));
            }
        }
        return logins;
    }

    /**
     * The customer's logins whose enable flag has the value ("1" enabled, "0" disabled).
     */
    public List<BankLogin> findAllByCustomerIDAndEnable(String customID, String enable) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, FIELDS,
                new QFilter[]{new QFilter("custom_id", "=", customID), new QFilter("enable", "=", enable)});
        List<BankLogin> logins = new ArrayList<>();
        for (DynamicObject row : rows) {
            logins.add(toBankLogin(row));
        }
        return logins;
    }

    /**
     * The customer's login with that bank login id, or null.
     */
    public BankLogin findByFId(String bankLoginID, String customID) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY, FIELDS,
                new QFilter[]{new QFilter("number", "=", bankLoginID), new QFilter("custom_id", "=", customID)});
        return row == null ? null : toBankLogin(row);
    }

    static BankLogin toBankLogin(DynamicObject row) {
        BankLogin login = new BankLogin();
        login.setKey(new BankLoginKey());
        login.getKey().setCustomID(row.getString("custom_id"));
        login.getKey().setBankLoginId(row.getString("number"));
        login.setBankLoginName(row.getString("name"));
        login.setBankVersionId(row.getString("bank_version_id"));
        login.setBankVersionName(row.getString("group.name"));
        login.setEnable("1".equals(row.getString("enable")));
        return login;
    }
}
