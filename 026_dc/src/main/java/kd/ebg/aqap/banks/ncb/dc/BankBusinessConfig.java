/*
 * Supplies this bank's property config items by asking the base class for its additional bank
 * property items, with both flags false, and returning that list unchanged.
 */
package kd.ebg.aqap.banks.ncb.dc;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {


    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> allConfigItems = super
                .getBankAddtionalPropertyConfigItems(false, false);
        return allConfigItems;
    }

}
