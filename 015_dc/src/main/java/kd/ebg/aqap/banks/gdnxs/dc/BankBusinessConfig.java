package kd.ebg.aqap.banks.gdnxs.dc;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

/**
 * 银行业务配置项: this bank adds no items of its own to the shared additional ones.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // This is the shared list as returned; adding an item of this bank means building a new
        // list around it.
        return getBankAddtionalPropertyConfigItems();
    }
}
