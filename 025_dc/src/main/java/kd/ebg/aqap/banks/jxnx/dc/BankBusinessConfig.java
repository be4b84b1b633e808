/*
 * Supplies the bank's business property items by returning the parent's additional items
 * unchanged, adding none of its own.
 */
package kd.ebg.aqap.banks.jxnx.dc;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

/**
 * 银行业务配置项
 */
public class BankBusinessConfig extends BankPropertyConfig
{
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems()
    {
        //返回父类的附加配置项
        return super.getBankAddtionalPropertyConfigItems();
    }
}
