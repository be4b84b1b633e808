/*
 * Supplies this bank's property configuration: it reports the version ID SCB_H2H and builds its
 * items from the shared additional-items helper, passing false for both flags.
 */
package kd.ebg.aqap.banks.scb.h2h;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return "SCB_H2H";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return getBankAddtionalPropertyConfigItems(false,false);
    }

}
