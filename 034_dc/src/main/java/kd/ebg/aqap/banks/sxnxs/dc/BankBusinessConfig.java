/*
 * Supplies the bank's extra property settings by returning the framework's additional property
 * items, with both flags to getBankAddtionalPropertyConfigItems passed as false.
 */
package kd.ebg.aqap.banks.sxnxs.dc;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> bankProps = getBankAddtionalPropertyConfigItems(false, false);

        return bankProps;
    }

}
