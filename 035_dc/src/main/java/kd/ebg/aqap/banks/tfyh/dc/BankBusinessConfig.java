/*
 * Adds two bank-specific settings, a payment approval switch and a per-account payer unit code, to
 * the base set of additional items. It also offers static readers that return their current
 * configured values. Callers read the switch through isCheck and the unit code through
 * getPayUnitCode, which is keyed by account number.
 */
package kd.ebg.aqap.banks.tfyh.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The base list is extended in place with addAll, so the list the superclass returns must
        // be modifiable.
        List<PropertyConfigItem> bankProps = super.getBankAddtionalPropertyConfigItems(false, false);
        bankProps.addAll(
                Lists.newArrayList(
                        myccb_dc_isCheck,
                        pay_unit_code
                )
        );
        return bankProps;
    }

    /**
     * Display names come from mlTrueFalseCN and stored values from trueFalseEN. The default is
     * defaultTrue and the item is mandatory, so isCheck always finds a value to parse.
     */
    private static final PropertyConfigItem myccb_dc_isCheck = PropertyConfigItem.builder()
            .key("myccb_dc_isCheck")
            .mlName(new MultiLangEnumBridge("是否开启交易审批开关", "BankBusinessConfig_0", "ebg-aqap-banks-tfyh-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否需要审批(支付接口Transfer):", "BankBusinessConfig_8", "ebg-aqap-banks-tfyh-dc"),
                    new MultiLangEnumBridge("1)是 ：需要,默认方式", "BankBusinessConfig_9", "ebg-aqap-banks-tfyh-dc"),
                    new MultiLangEnumBridge("2)否 ：不需要", "BankBusinessConfig_3", "ebg-aqap-banks-tfyh-dc")

            ))
            //控件信息，根据 mlTrueFalseCN 显示选项， trueFalseEN 存值
            .mlSourceNames(BankBusinessConfig.mlTrueFalseCN)
            .sourceValues(BankBusinessConfig.trueFalseEN)
            //默认值
            .defaultValues(BankBusinessConfig.defaultTrue)

            //是否必录
            .mustInput(true)
            .build();


    /**
     * The stored key is "unit_code", not the field name. Because isAccNo is true, a separate value
     * is held per account and is read back by account number in getPayUnitCode.
     */
    private static final PropertyConfigItem pay_unit_code = PropertyConfigItem.builder()
            .key("unit_code")
            .mlName(new MultiLangEnumBridge("付款单位机构号", "BankBusinessConfig_6", "ebg-aqap-banks-tfyh-dc"))
            //配置项说明
            .mlDesc(new MultiLangEnumBridge("付款单位机构号（优先级高于银企连接通道配置）", "BankBusinessConfig_7", "ebg-aqap-banks-tfyh-dc"))
            .minValueNum(0)
            .maxValueNum(200)
            .isAccNo(true)
            .build();

    public static boolean isCheck() {
        // Boolean.valueOf yields true only for the text "true" in any letter case; any other
        // stored text, or null, gives false.
        return Boolean.valueOf(myccb_dc_isCheck.getCurrentValue());
    }

    public static String getPayUnitCode(String accNo) {
        // Returns the value configured for the given account number rather than one shared value.
        return pay_unit_code.getCurrentValueWithObjectID(accNo);
    }
}
