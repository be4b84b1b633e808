/*
 * Supplies the simulated bank's extra business parameters: the version ID EBG_SIM and one hidden,
 * mandatory salary-payment item appended to the additional items the base class returns.
 */
package kd.ebg.aqap.banks.simulator;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 模拟银行 - 额外的业务参数
 *
 */
public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        // Must equal the version ID set in SimMetaDataImpl and filtered on in SimDetail, so these
        // parameters belong to the same bank.
        return "EBG_SIM";
    }

    /**
     * Its only source value is also its default, so the single choice is preselected; the item is
     * hidden and mandatory and is typed as a pay-for-salary parameter.
     */
    private static final PropertyConfigItem EBG_SIM_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_0", "ebg-aqap-banks-simulator"))
            .mlDesc(new MultiLangEnumBridge("支持代发请求", "BankBusinessConfig_1", "ebg-aqap-banks-simulator"))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("代发", "BankBusinessConfig_2", "ebg-aqap-banks-simulator")))
            .sourceValues(Lists.newArrayList("pay_for_salary"))
            .defaultValues(Lists.newArrayList("pay_for_salary"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .isHide(true)
            .build();

    /**
     * 获取所有的附加参数
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> bankProp = this.getBankAddtionalPropertyConfigItems();
        // The salary item is added after the base-class items, so it comes last in the returned
        // list.
        bankProp.add(EBG_SIM_SALARY_SELECT);
        return bankProp;
    }
}
