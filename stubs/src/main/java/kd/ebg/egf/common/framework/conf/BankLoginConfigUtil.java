/* Stand-in for the gateway framework library (kd.ebg.egf): builds the login configuration items bank plug-ins declare.
   The booleans are, in order: read-only, may be empty, a password. */
package kd.ebg.egf.common.framework.conf;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;

public final class BankLoginConfigUtil {

    private BankLoginConfigUtil() {
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name) {
        return getMlBankLoginConfig(id, name, name, "", false, false, false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String defaultValue) {
        return getMlBankLoginConfig(id, name, name, defaultValue, false, false, false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc, String defaultValue) {
        return getMlBankLoginConfig(id, name, desc, defaultValue, false, false, false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String defaultValue,
                                                       boolean readOnly, boolean nullable) {
        return getMlBankLoginConfig(id, name, name, defaultValue, readOnly, nullable, false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String defaultValue,
                                                       boolean readOnly, boolean nullable, boolean password) {
        return getMlBankLoginConfig(id, name, name, defaultValue, readOnly, nullable, password);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String defaultValue,
                                                       boolean readOnly, boolean nullable, String inputType) {
        return getMlBankLoginConfig(id, name, name, defaultValue, readOnly, nullable, false).set2InputType(inputType);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean readOnly) {
        return getMlBankLoginConfig(id, name, desc, defaultValue, readOnly, false, false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean readOnly, boolean nullable) {
        return getMlBankLoginConfig(id, name, desc, defaultValue, readOnly, nullable, false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean readOnly, boolean nullable, boolean password) {
        BankLoginConfig config = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        key.setBankConfigId(id);
        config.setKey(key);
        config.setMlBankConfigName(name);
        config.setMlDesc(desc);
        config.setBankConfigValue(defaultValue);
        config.setReadOnly(readOnly);
        config.setNullable(nullable);
        if (password) {
            config.set2password();
        }
        return config;
    }

    /**
     * A choice among the given names; the stored values are the names' default texts.
     */
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> sourceNames, String defaultValue,
                                                       boolean readOnly, boolean nullable, boolean password) {
        List<String> values = sourceNames.stream().map(MultiLangEnumBridge::getDescription).collect(Collectors.toList());
        return getMlBankLoginConfig(id, name, desc, sourceNames, values, defaultValue, readOnly, nullable, password);
    }

    /**
     * A choice whose description has several lines.
     */
    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, List<MultiLangEnumBridge> descs,
                                                       List<MultiLangEnumBridge> sourceNames, List<String> sourceValues,
                                                       String defaultValue, boolean readOnly, boolean nullable) {
        BankLoginConfig config = getMlBankLoginConfig(id, name, descs.isEmpty() ? name : descs.get(0), sourceNames, sourceValues,
                defaultValue, readOnly, nullable, false);
        config.setMlDescs(descs);
        return config;
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> sourceNames, List<String> sourceValues,
                                                       String defaultValue, boolean readOnly, boolean nullable, boolean password) {
        BankLoginConfig config = getMlBankLoginConfig(id, name, desc, defaultValue, readOnly, nullable, password);
        config.setMlSourceNames(sourceNames);
        config.setSourceNames(sourceNames.stream().map(MultiLangEnumBridge::loadKDString).collect(Collectors.toList()));
        config.setSourceValues(sourceValues);
        config.set2InputType(ConfigInputType.SELECT.getInputType());
        return config;
    }
}
