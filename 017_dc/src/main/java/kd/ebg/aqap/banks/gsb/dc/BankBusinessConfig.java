/*
 * Defines the salary-payment property settings for this bank connector and hands them out through
 * the overridden getAllPropertyConfigItems. That method takes the list returned by the inherited
 * getBankAddtionalPropertyConfigItems and appends four static salary items. Each of those items is
 * tagged with the PAY_FOR_SALARY_PARAM type, so they group together. The items are built once,
 * when the class loads, with the PropertyConfigItem builder, and each label and description goes
 * through a MultiLangEnumBridge key in the ebg-aqap-banks-gsb-dc resource bundle. Of the four, the
 * interface selector is the only mandatory item, and it offers a single choice that is also its
 * default.
 */
package kd.ebg.aqap.banks.gsb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * The shared choice lists mlTrueFalseCN, trueFalseEN and defaultTrue used by the items below are
 * not declared in this class and resolve through BankPropertyConfig.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * 返回所有的配置项
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {

        // Both flags are passed as false, and the returned list is then extended in place by
        // addAll, so it must be a mutable list.
        List<PropertyConfigItem> bankProps = getBankAddtionalPropertyConfigItems(false, false);

        // 代发工资相关属性
        bankProps.addAll(Lists.newArrayList(
                GSB_DC_SALARY_SELECT,
                GSB_DC_SALARY_SAME_BANK,
                GSB_DC_SALARY_OTHER_BANK,
                GSB_DC_SALARY_BATCH_SIZE));

        // The result holds the base items first, followed by SALARY_SELECT, SALARY_SAME_BANK,
        // SALARY_OTHER_BANK and SALARY_BATCH_SIZE in that order; the static fields are initialised
        // at class load, so they are ready here even though they are declared below.
        return bankProps;
    }

    //---------------------------------- 代发工资-------------------------------------

    private static final PropertyConfigItem GSB_DC_SALARY_SELECT = PropertyConfigItem.builder().key("SALARY_SELECT").mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_0", "ebg-aqap-banks-gsb-dc")).mlDesc(new MultiLangEnumBridge("已对接的代发业务接口:1)银企直联代发工资(B2EAgentSalaryEnt);", "BankBusinessConfig_17", "ebg-aqap-banks-gsb-dc")).mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("银企直联代发工资(B2EAgentSalaryEnt)", "BankBusinessConfig_3", "ebg-aqap-banks-gsb-dc"))).sourceValues(Lists.newArrayList(ResManager.loadKDString("银企直联代发工资(B2EAgentSalaryEnt)", "BankBusinessConfig_3", "ebg-aqap-banks-gsb-dc"))).defaultValues(Lists.newArrayList(ResManager.loadKDString("银企直联代发工资(B2EAgentSalaryEnt)", "BankBusinessConfig_3", "ebg-aqap-banks-gsb-dc"))).mustInput(true).type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();
    /**
     * Read-only yes/no item whose display names come from mlTrueFalseCN, stored values from
     * trueFalseEN and preset from defaultTrue. Its description is split over two bridges, and the
     * second one uses key BankBusinessConfig_19.
     */
    private static final PropertyConfigItem GSB_DC_SALARY_SAME_BANK = PropertyConfigItem.builder().key("SALARY_SAME_BANK").mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_4", "ebg-aqap-banks-gsb-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:1)是;", "BankBusinessConfig_18", "ebg-aqap-banks-gsb-dc"), new MultiLangEnumBridge("2)否;", "BankBusinessConfig_19", "ebg-aqap-banks-gsb-dc"))).mlSourceNames(mlTrueFalseCN).sourceValues(trueFalseEN).defaultValues(defaultTrue).readonly(true).type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();
    /**
     * Same shape as SALARY_SAME_BANK but for cross-bank salary payment, and it reuses key
     * BankBusinessConfig_19 for the second description line.
     */
    private static final PropertyConfigItem GSB_DC_SALARY_OTHER_BANK = PropertyConfigItem.builder().key("SALARY_OTHER_BANK").mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_8", "ebg-aqap-banks-gsb-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:1)是;", "BankBusinessConfig_20", "ebg-aqap-banks-gsb-dc"), new MultiLangEnumBridge("2)否;", "BankBusinessConfig_19", "ebg-aqap-banks-gsb-dc"))).mlSourceNames(mlTrueFalseCN).sourceValues(trueFalseEN).defaultValues(defaultTrue).readonly(true).type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();
    /**
     * Batch size offers the single option "1000", used as name, value and default, and is
     * read-only. Its names are given as plain sourceNames rather than multi-language names.
     */
    private static final PropertyConfigItem GSB_DC_SALARY_BATCH_SIZE = PropertyConfigItem.builder().key("SALARY_BATCH_SIZE").mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_10", "ebg-aqap-banks-gsb-dc")).mlDesc(new MultiLangEnumBridge("代发接口每个批次支持的笔数:", "BankBusinessConfig_11", "ebg-aqap-banks-gsb-dc")).sourceNames(Lists.newArrayList("1000")).sourceValues(Lists.newArrayList("1000")).defaultValues(Lists.newArrayList("1000")).readonly(true).type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();
    // 明细和网银的汇总属性无用
    private static final PropertyConfigItem GSB_DC_SALARY_DETAIL = PropertyConfigItem.builder().key("SALARY_DETAIL").mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_12", "ebg-aqap-banks-gsb-dc")).mlDesc(new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_13", "ebg-aqap-banks-gsb-dc")).mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_14", "ebg-aqap-banks-gsb-dc"))).sourceValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_14", "ebg-aqap-banks-gsb-dc"))).defaultValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_14", "ebg-aqap-banks-gsb-dc"))).readonly(true).type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();
    private static final PropertyConfigItem GSB_DC_SALARY_DETAIL_BANK = PropertyConfigItem.builder().key("SALARY_DETAIL_BANK").mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_15", "ebg-aqap-banks-gsb-dc")).mlDesc(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_16", "ebg-aqap-banks-gsb-dc")).mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_14", "ebg-aqap-banks-gsb-dc"))).sourceValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_14", "ebg-aqap-banks-gsb-dc"))).defaultValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_14", "ebg-aqap-banks-gsb-dc"))).readonly(true).type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName()).build();

}
