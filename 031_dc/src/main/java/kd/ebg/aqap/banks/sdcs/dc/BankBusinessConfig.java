/*
 * Declares this bank version's business parameters. The first is a required yes/no switch that
 * controls whether payments carry a KD marker. The second is a click-to-fill text setting that
 * chooses the transaction-detail summary. getAllPropertyConfigItems appends both to the
 * framework's additional items, and payment code reads the switch through isAddKDFlagToPay.
 */
package kd.ebg.aqap.banks.sdcs.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 山东城商行联盟业务参数配置类
 */
public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * Returns the same ID that SdcsMetaDataImpl.metaDataInit sets as the bank version, so these
     * parameters and the metadata describe one bank version.
     */
    @Override
    public String getBankVersionID() {
        return "SDCS_DC";
    }

    /**
     * A required boolean choice that shows the localized labels, stores the falseTrueEN values and
     * defaults to false. Payment summaries therefore carry no KD marker until an operator turns it
     * on. It is filed under payment business parameters.
     */
    private static final PropertyConfigItem SDCS_DC_isAddKDFlagToPay =
            PropertyConfigItem.builder()
                    .key("SDCS_DC_isAddKDFlagToPay")
                    .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_0", "ebg-aqap-banks-sdcs-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要进行KD标记(摘要中加入KD标记,区分付款是否由银企发起):", "BankBusinessConfig_5", "ebg-aqap-banks-sdcs-dc")
                            , new MultiLangEnumBridge("1)是 ：支付时在付款摘要属性中加入KD标记，摘要中将显示KD标记字符串；业务系统将通过KD标记将付款单据与交易明细关联", "BankBusinessConfig_6", "ebg-aqap-banks-sdcs-dc")
                            , new MultiLangEnumBridge("2)否 ：在支付时不加入KD标记，默认方式", "BankBusinessConfig_7", "ebg-aqap-banks-sdcs-dc")))
                    .mlSourceNames(BankBusinessConfig.mlFalseTrueCN)//key
                    .sourceValues(BankBusinessConfig.falseTrueEN)//value
                    .defaultValues(BankBusinessConfig.defaultFalse)//默认值false
                    .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
                    .mustInput(true).build();

    /**
     * Stored under the key detail_note_select, not under the field name. It sets only a click-text
     * input type, with no choices, no default and no required flag.
     */
    private static final PropertyConfigItem SDCS_DC_DetailDesc =
            PropertyConfigItem.builder()
                    .key("detail_note_select")
                    .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_4", "ebg-aqap-banks-sdcs-dc"))
                    .mlDesc(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_4", "ebg-aqap-banks-sdcs-dc"))
                    .inputType(ConfigInputType.CLICK_TEXT.getInputType())
                    .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the framework's additional items, with both flags passed as false, then
        // appends this bank's two items with the KD flag first.
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems(
                false, false);
        bankProp.addAll(Lists.newArrayList(SDCS_DC_isAddKDFlagToPay, SDCS_DC_DetailDesc));
        return bankProp;
    }

    public static boolean isAddKDFlagToPay() {
        // Reads the configured value on every call, so a changed setting takes effect without
        // reloading this class.
        return SDCS_DC_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }
}
