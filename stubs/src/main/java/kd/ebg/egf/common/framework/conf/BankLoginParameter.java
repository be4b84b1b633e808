/* Stand-in for the gateway framework library (kd.ebg.egf): the stored configuration of one bank login, read once
   from the host's data layer. An item the login does not hold is looked up among the bank version's stored
   business properties (object name BANK_BUSINESS). */
package kd.ebg.egf.common.framework.conf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;

public class BankLoginParameter implements IParameter {
    private final String bankVersionID;
    private final String customID;
    private final Map<String, String> values;

    public BankLoginParameter(String bankLoginID, String bankVersionID, String customID) {
        this.bankVersionID = bankVersionID;
        this.customID = customID;
        this.values = bankLoginID == null ? new HashMap<>()
                : BankLoginConfigRepository.getInstance().findValuesByBankLoginIDAndCustomID(bankLoginID, customID);
    }

    @Override
    public String getBankParameter(String key) {
        if (values.containsKey(key) || bankVersionID == null) {
            return values.get(key);
        }
        ObjectPropertiesKey propertyKey = new ObjectPropertiesKey();
        propertyKey.setCustomID(customID);
        propertyKey.setObjectID(bankVersionID);
        propertyKey.setObjectName("BANK_BUSINESS");
        propertyKey.setAttrKey(key);
        List<String> stored = ObjectPropertyService.getInstance().getPropertyValues(propertyKey);
        String value = stored.isEmpty() ? null : stored.get(0);
        values.put(key, value);
        return value;
    }
}
