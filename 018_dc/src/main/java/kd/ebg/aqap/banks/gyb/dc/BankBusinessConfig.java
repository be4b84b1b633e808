/*
 * Declares the configurable properties for bank version "GYB_DC". On top of the framework's
 * additional properties, it adds an account-type choice whose stored codes are "normal" and
 * "fixed".
 */
package kd.ebg.aqap.banks.gyb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return "GYB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems( false, false);
        // Labels and codes are matched by position, so the first label maps to "normal" and the
        // second to "fixed". TodayBalancePacker compares the stored type against "fixed".
        specialAccNoTypeMl(list, Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_0", "ebg-aqap-banks-gyb-dc"),
                new MultiLangEnumBridge("定期户", "BankBusinessConfig_1", "ebg-aqap-banks-gyb-dc")), (Lists.newArrayList("normal", "fixed")));
        return list;
    }
}
