/*
 * Declares the business parameters this bank channel adds to the framework's property
 * configuration, and gives static access to their current values. It defines two items: a required
 * true/false toggle that defaults to false, and a click-to-select text item stored under the key
 * "detail_note_select". getAllPropertyConfigItems adds both to the inherited list. The static
 * accessors read the same shared item objects, so every caller sees one configured value.
 */
package kd.ebg.aqap.banks.dlb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {
    public static final String KD_SPLIT = "@KD";
    /**
     * Required common parameter whose choices and default come from the inherited falseTrueEN,
     * mlFalseTrueCN and defaultFalse, so it starts as false; read through isAddKDFlagToPay.
     */
    private static final PropertyConfigItem dlb_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("dlb_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_0", "ebg-aqap-banks-dlb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要进行KD标记(用于智能对账和识别金蝶的付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加):", "BankBusinessConfig_5", "ebg-aqap-banks-dlb-dc")
                    , new MultiLangEnumBridge("1)否 ：摘要不加入KD标记，默认方式;", "BankBusinessConfig_6", "ebg-aqap-banks-dlb-dc")
                    , new MultiLangEnumBridge("2)是 ：摘要加入KD标记.", "BankBusinessConfig_7", "ebg-aqap-banks-dlb-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .type(BankPropertyConfigType.COMMON_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * The stored key "detail_note_select" differs from the field name. Unlike the toggle above,
     * this item sets no choice list, default or required flag.
     */
    public static final PropertyConfigItem dlb_dc_detailExpChoose = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_4", "ebg-aqap-banks-dlb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_4", "ebg-aqap-banks-dlb-dc")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())//点击选择
            .build();

    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // addAll mutates the list returned here, so that list must be modifiable; the result holds
        // the inherited items first, then the toggle, then the summary item.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems();
        list.addAll(Lists.newArrayList(dlb_dc_isAddKDFlagToPay, dlb_dc_detailExpChoose));
        return list;
    }

    public static boolean isAddKDFlagToPay() {
        return dlb_dc_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    public static String detailExpChoose() {
        return dlb_dc_detailExpChoose.getCurrentValue();
    }
}
