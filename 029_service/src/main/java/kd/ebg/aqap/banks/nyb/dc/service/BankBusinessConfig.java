/*
 * Supplies the property configuration for bank version NYB_DC, exposing only the additional
 * property items from the base class and adding none of its own.
 */
package kd.ebg.aqap.banks.nyb.dc.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        // Equals the version ID set in NybDcMetaDateImpl.metaDataInit, the class that returns this
        // config.
        return "NYB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList();
        propertyConfigItems.addAll(getBankAddtionalPropertyConfigItems());
        return propertyConfigItems;
    }
}
