/*
 * Supplies this bank's property configuration items by fetching the base additional items,
 * applying one special account-type setting to that same list, and returning it.
 */
package kd.ebg.aqap.banks.web.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The flags false, true, true are fixed here, so this bank always gets the same base item
        // set; specialAccNoTypeMl then receives one multi-language label and the single type code
        // "normal".
        List<PropertyConfigItem> configItemList = getBankAddtionalPropertyConfigItems(false, true, true);
        /**
         * 此项为配置账户类型。
         * 若更新了多语言标识或者修改了部分账户的类型，则代码需要同步修改。
         */
        specialAccNoTypeMl(configItemList, com.google.common.collect.Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_0", "ebg-aqap-banks-web-dc")),
                Lists.newArrayList("normal"));

        return configItemList;
    }
}
