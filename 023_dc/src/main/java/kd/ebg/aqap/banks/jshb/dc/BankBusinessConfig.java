package kd.ebg.aqap.banks.jshb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Business settings of the bank version: the shared additional items and whether a payment carries
 * the KD flag.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * "true" puts the bank detail sequence and "@KD" before the explanation in the postscript of a
     * payment, so the bank's detail can be linked back to it; "false" (the default) sends the
     * explanation alone.
     */
    private static final PropertyConfigItem JSHB_DC_IS_ADD_KD_FLAG_TO_PAY = PropertyConfigItem.builder()
            .key("jshb_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_0", "ebg-aqap-banks-jshb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否需要进行KD标记：附言内加入银企付款标记，用于关联交易明细", "BankBusinessConfig_1", "ebg-aqap-banks-jshb-dc"),
                    new MultiLangEnumBridge("1)否 ：附言不加入KD标记.默认方式;", "BankBusinessConfig_2", "ebg-aqap-banks-jshb-dc"),
                    new MultiLangEnumBridge("2)是 ：附言加入KD标记.", "BankBusinessConfig_3", "ebg-aqap-banks-jshb-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The flag item is appended after the shared additional items.
        List<PropertyConfigItem> items = getBankAddtionalPropertyConfigItems();
        items.add(JSHB_DC_IS_ADD_KD_FLAG_TO_PAY);
        return items;
    }

    @Override
    public String getConfigName() {
        return ResManager.loadKDString("晋商银行业务配置", "BankBusinessConfig_4", "ebg-aqap-banks-jshb-dc");
    }

    public static boolean isAddKDFlagToPay() {
        // With the default "false" the postscript carries the explanation alone.
        return JSHB_DC_IS_ADD_KD_FLAG_TO_PAY.getCurrentValueAsBoolean();
    }
}
