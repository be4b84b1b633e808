/*
 * Declares the single bank-specific setting of this bank version, a required yes/no payment
 * parameter that defaults to false. The framework reads the setting through
 * getAllPropertyConfigItems, and payment code reads its current value through isAddKDFlagToPay.
 */
package kd.ebg.aqap.banks.cbhb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Payment-purpose setting, read by Utils.getExplanationForSalary through isAddKDFlagToPay. It
     * offers false/true as source values with Chinese display names, and it must be entered.
     */
    public static final PropertyConfigItem CBHB_DC_IS_ADDKDFLAG =
            PropertyConfigItem.builder()
                    .key("cbhb_dc_isAddKDFlagToPay")
                    .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_0", "ebg-aqap-banks-cbhb-dc"))
                    .mlDesc(Lists.newArrayList(
                            new MultiLangEnumBridge("支付是否需要进行KD标记，区分付款是否由银企发起，支持的付款接口同行转账TXAC21,跨行转账TXAC32:", "BankBusinessConfig_4", "ebg-aqap-banks-cbhb-dc"),
                            new MultiLangEnumBridge("1)是 ：支付时上送银行KD标记，业务系统将通过KD标记将付款单据与交易明细关联", "BankBusinessConfig_5", "ebg-aqap-banks-cbhb-dc"),
                            new MultiLangEnumBridge("2)否 ：在支付时不加入KD标记，默认方式" , "BankBusinessConfig_6", "ebg-aqap-banks-cbhb-dc")
                            )
                    )
                    .mlSourceNames(mlFalseTrueCN)
                    .sourceValues(falseTrueEN)
                    .defaultValues(defaultFalse)
                    .mustInput(Boolean.TRUE)
                    .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
                    .build();

    @Override
    public String getBankVersionID() {
        // Same text as CBHB_DC_Contants.JNB_DC, which CbhbDcMetaDataImpl sets as the version ID,
        // so the two must change together.
        return "CBHB_DC";
    }

    public static boolean isAddKDFlagToPay(){
        return CBHB_DC_IS_ADDKDFLAG.getCurrentValueAsBoolean();
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The item is appended to the list this call returns, so that list must accept add.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems();  //列出该版本的所有属性参数
        list.add(CBHB_DC_IS_ADDKDFLAG);  //添加KD标记参数
        return list;
    }

}
