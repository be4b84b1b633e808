/*
 * Supplies the business property settings for the JXB_DC bank version. getAllPropertyConfigItems
 * copies the inherited additional items into a new list, so it returns exactly the base class's
 * extra items and nothing more.
 */
package kd.ebg.aqap.banks.jxb.dc.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * 需与MetaData中BankVersionID保持一致（自动生成的同一版本标识，没特殊需求别修改）
     */
    @Override
    public String getBankVersionID() {
        return "JXB_DC";
    }

    /**
     * 方便银行扩展的业务项
     */
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList();
        propertyConfigItems.addAll(getBankAddtionalPropertyConfigItems());
        return propertyConfigItems;
    }
}
