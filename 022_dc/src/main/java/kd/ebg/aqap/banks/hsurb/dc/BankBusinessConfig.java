/*
 * Adds an account-type choice, ordinary or physical cash pool, to the framework's additional bank
 * property items.
 */
package kd.ebg.aqap.banks.hsurb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> bankProps = getBankAddtionalPropertyConfigItems(false, false);
        // Labels and codes pair by position, so reordering one list without the other would attach
        // "normal" and "cashpool" to the wrong labels.
        specialAccNoTypeMl(bankProps, Lists.newArrayList(
                new MultiLangEnumBridge("普通类", "BankBusinessConfig_0", "ebg-aqap-banks-hsurb-dc"),
                new MultiLangEnumBridge("实体现金池","BankBusinessConfig_1","ebg-aqap-banks-hsurb-dc")), Lists.newArrayList("normal", "cashpool"));
        return bankProps;
    }
}
