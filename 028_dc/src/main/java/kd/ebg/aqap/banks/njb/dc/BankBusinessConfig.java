/*
 * Supplies the NJB_DC property settings. It takes the base class's additional items, appends one
 * click-text item keyed detail_note_select, then passes the list to specialAccNoTypeMl with two
 * account-type choices.
 */
package kd.ebg.aqap.banks.njb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * Built once as a static and reused on every call; its name and its one description use the
     * same localized text and resource key.
     */
    private static final PropertyConfigItem NJB_DC_DetailDesc = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_0", "ebg-aqap-banks-njb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_0", "ebg-aqap-banks-njb-dc")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .build();

    @Override
    public String getBankVersionID() {

        return "NJB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> list = this.getBankAddtionalPropertyConfigItems();
        list.addAll(Lists.newArrayList(NJB_DC_DetailDesc));
        // Labels and codes are paired by position: the first label goes with normal and the second
        // with cashpool, so both lists must keep the same length and order.
        specialAccNoTypeMl(list, Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_1", "ebg-aqap-banks-njb-dc"),
                        new MultiLangEnumBridge("实体现金池", "BankBusinessConfig_2", "ebg-aqap-banks-njb-dc")), Lists.newArrayList("normal", "cashpool"));
        return list;
    }

}
