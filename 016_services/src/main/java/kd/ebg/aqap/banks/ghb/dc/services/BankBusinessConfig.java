/*
 * Supplies the property configuration for the GHB_DC bank version, using the inherited additional
 * property items built with the flags true and false as its whole item list.
 */
package kd.ebg.aqap.banks.ghb.dc.services;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        return "GHB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(true, false);
        return list;
    }
}
