/*
 * Declares this bank version's own configuration items and the static readers the service code
 * uses to query them. Three static PropertyConfigItem constants define a list of return codes that
 * mean "no transaction details", a true/false switch on whether a standby field carries the
 * transaction time, and an addKDFlag/normal switch for marking payment summaries.
 * getAllPropertyConfigItems adds them to the inherited items so they appear in configuration,
 * while the static getters read their current values. Because the items are static, every instance
 * and caller shares the same values.
 */
package kd.ebg.aqap.banks.sde.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 银行个性化配置
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        // Must match the version ID set in SDEDCMetaDataImpl.metaDataInit ("SDE_DC"), since both
        // describe the same bank version.
        return "SDE_DC";
    }


    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {

        // Starts from the inherited additional items and appends this class's three items in a
        // fixed order. The addAll call requires the list returned by the base method to accept
        // additions.
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems(false, false);
        bankProp.addAll(com.google.common.collect.Lists.newArrayList(SDE_NO_DETAIL_CODES, SDE_STANDBYTWO_AS_TIME, SDE_DC_isAddKDFlagToPay));
        return bankProp;
    }

    /**
     * ===========================================   无交易明细记录的返回码列表 start ===========================================
     */

    private static final PropertyConfigItem SDE_NO_DETAIL_CODES = PropertyConfigItem.builder()
            .key("SDE_NO_DETAIL_CODES")
            .mlName(new MultiLangEnumBridge("无交易明细记录的返回码列表", "BankBusinessConfig_0", "ebg-aqap-banks-sde-dc"))
            .mlDesc(com.google.common.collect.Lists.newArrayList(
                    new MultiLangEnumBridge("配置银行返回的没有交易明细的返回码列表。", "BankBusinessConfig_16", "ebg-aqap-banks-sde-dc"),
                    new MultiLangEnumBridge("当查询交易明细银行返回该列表中的返回码时，表示无交易明细", "BankBusinessConfig_17", "ebg-aqap-banks-sde-dc"),
                    new MultiLangEnumBridge("配置多项时以换行分隔，默认配置值：D632 AO0229 BD2576", "BankBusinessConfig_18", "ebg-aqap-banks-sde-dc")))
            .inputType(ConfigInputType.TEXTAREA.getInputType())
            .sourceNames(null)
            .sourceValues(null)
            .defaultValues(com.google.common.collect.Lists.newArrayList("D632", "AO0229", "BD2576"))
            .build();

    /**
     * Returns the configured return codes as a list, with one entry per line of the text area.
     * According to the item's description, a detail query whose bank return code is in this list
     * counts as "no details" rather than as a failure.
     */
    public static List<String> getNoDetailCodes() {
        List<String> configs = SDE_NO_DETAIL_CODES.getCurrentValues();
        return configs;
    }

    /**
     * ===========================================   无交易明细记录的返回码列表 end ===========================================
     */

    /**
     * 备用字段1是否包含交易时间 start
     */
    private static final PropertyConfigItem SDE_STANDBYTWO_AS_TIME = PropertyConfigItem.builder()
            .key("SDE_STANDBYTWO_AS_TIME")
            .mlName(new MultiLangEnumBridge("备用字段1是否包含交易时间", "BankBusinessConfig_4", "ebg-aqap-banks-sde-dc"))
            .mlDesc(com.google.common.collect.Lists.newArrayList(new MultiLangEnumBridge("银行文档说明 部分企业此字段(StandbyOne)传入交易时间：", "BankBusinessConfig_19", "ebg-aqap-banks-sde-dc"),
                    new MultiLangEnumBridge("1)包含交易时间", "BankBusinessConfig_20", "ebg-aqap-banks-sde-dc"),
                    new MultiLangEnumBridge("2)不包含交易时间，默认方式", "BankBusinessConfig_21", "ebg-aqap-banks-sde-dc")))
            .mlSourceNames(com.google.common.collect.Lists.newArrayList(new MultiLangEnumBridge("包含交易时间", "BankBusinessConfig_8", "ebg-aqap-banks-sde-dc"),
                    new MultiLangEnumBridge("不包含交易时间", "BankBusinessConfig_9", "ebg-aqap-banks-sde-dc")))
            .sourceValues(com.google.common.collect.Lists.newArrayList("true", "false"))
            .defaultValues(com.google.common.collect.Lists.newArrayList("false"))
            .build();

    /**
     * Uses a case-sensitive match on "true", so "false", a null value or any other text disables
     * the option. This is consistent with the default value "false".
     */
    public static boolean isStandyTwoAsTime() {
        return "true".equals(SDE_STANDBYTWO_AS_TIME.getCurrentValue());
    }
    /**
     * 备用字段1是否包含交易时间 end
     */

    /**
     * 支付是否需要进行KD标记 start
     */
    private static final PropertyConfigItem SDE_DC_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("SDE_DC_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_10", "ebg-aqap-banks-sde-dc"))
            .mlDesc(com.google.common.collect.Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否需要进行KD标记(摘要中加入KD标记,区分付款是否由银企发起):", "BankBusinessConfig_22", "ebg-aqap-banks-sde-dc"),
                    new MultiLangEnumBridge("1)是：摘要加入KD标记", "BankBusinessConfig_23", "ebg-aqap-banks-sde-dc"),
                    new MultiLangEnumBridge("2)否：摘要不加入KD标记，默认方式", "BankBusinessConfig_24", "ebg-aqap-banks-sde-dc")))
            .mlSourceNames(com.google.common.collect.Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_14", "ebg-aqap-banks-sde-dc"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_15", "ebg-aqap-banks-sde-dc")))
            .sourceValues(com.google.common.collect.Lists.newArrayList("addKDFlag", "normal"))
            .defaultValues(com.google.common.collect.Lists.newArrayList("normal"))
            .build();

    /**
     * Uses a case-insensitive match, so "addKDFlag" and "ADDKDFLAG" both enable marking. The
     * default "normal", a null value or any other value leaves payment summaries unmarked.
     */
    public static boolean isAddKDFlagToPay() {
        return "addKDFlag".equalsIgnoreCase(SDE_DC_isAddKDFlagToPay.getCurrentValue());
    }
    /**
     * 支付是否需要进行KD标记 end
     */

}
