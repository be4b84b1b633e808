package kd.ebg.aqap.formplugin.repository;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

import org.springframework.stereotype.Component;

/**
 * Bank logins (entity aqap_bank_login: number = bankVersionID-N, group = the bank version,
 * enable "1"/"0", config_type "1" for an exclusive login, else a master one).
 */
@Component
public class EbcBankLoginRepository {

    private static final String ENTITY_NAME = "aqap_bank_login";

    /**
     * Every load here reads these fields. group.number is the bank version ID that logins are
     * filtered by.
     */
    private static final String FIELDS = "id, number, name, group, group.number, enable, status, config_type, custom_id";

    /** Whether an enabled login of the bank version exists. */
    public boolean exitsBankLoginByBankVersion(String bankVersion) {
        // Only enabled logins count, so a version with only disabled ones gives false.
        return QueryServiceHelper.exists(ENTITY_NAME, new QFilter("group.number", "=", bankVersion),
                new QFilter("enable", "=", "1"));
    }

    /** The login with that number, or null. */
    public DynamicObject getBankLoginByBankLoginID(String bankLoginID) {
        // Unlike the by-version queries, this one does not filter on enable.
        return BusinessDataServiceHelper.loadSingle(ENTITY_NAME, FIELDS, new QFilter[]{new QFilter("number", "=", bankLoginID)});
    }

    /** The sequence part of the login's number (the N of bankVersionID-N), or null when there is no such login. */
    public String getBankLoginNumberByID(Long id) {
        DynamicObject login = BusinessDataServiceHelper.loadSingle(ENTITY_NAME, FIELDS, new QFilter[]{new QFilter("id", "=", id)});
        if (login == null) {
            return null;
        }
        String number = login.getString("number");
        // This is the text after the last dash, e.g. "BANKV1-3" gives "3". A number with no dash
        // comes back whole, since lastIndexOf gives -1.
        return number.substring(number.lastIndexOf('-') + 1);
    }

    /** The bank version ID of the login, or "" when there is no such login. */
    public String getBankVersionByBankLoginID(Long id) {
        DynamicObject login = BusinessDataServiceHelper.loadSingle(ENTITY_NAME, FIELDS, new QFilter[]{new QFilter("id", "=", id)});
        // Returns empty rather than null, so callers can compare it without a null check.
        return login == null ? "" : login.getString("group.number");
    }

    /**
     * The bank version's enabled logins, exclusive and master alike.
     */
    public DynamicObject[] getEnableBankLoginByBankVersionID(String bankVersion) {
        return BusinessDataServiceHelper.load(ENTITY_NAME, FIELDS, new QFilter[]{new QFilter("group.number", "=", bankVersion),
                new QFilter("enable", "=", "1")});
    }

    /** The numbers of the bank version's enabled logins that are not exclusive. */
    public List<String> getEnableMasterBankLoginIDsByBankVersionID(String bankVersion) {
        List<String> ids = new ArrayList<>(16);
        for (DynamicObject login : getEnableBankLoginByBankVersionID(bankVersion)) {
            // Exclusive logins have config_type "1". Anything else, null included, counts as
            // master.
            if (!"1".equals(login.getString("config_type"))) {
                ids.add(login.getString("number"));
            }
        }
        return ids;
    }
}
