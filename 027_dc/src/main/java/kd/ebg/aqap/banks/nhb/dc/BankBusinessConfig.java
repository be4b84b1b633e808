/*
 * Defines the salary-payment settings this bank connector offers for configuration and hands them
 * to the framework as one list. Each setting is a static PropertyConfigItem built once through the
 * builder: a key, a multilingual name and description, the allowed choices and their defaults,
 * flags such as mustInput or readonly, and the PAY_FOR_SALARY_PARAM group type.
 * getAllPropertyConfigItems takes the base class's additional items and appends five of these
 * constants, so base items come first.
 */
package kd.ebg.aqap.banks.nhb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Several settings are fixed by being read-only with a single choice. Same-bank and cross-bank
 * salary support both default to true and reuse the inherited mlTrueFalseCN, trueFalseEN and
 * defaultTrue lists. The batch size allows only "1", so each salary batch carries one record. The
 * linked-interface setting must be filled in, and its only choice and default is the
 * B2EAgentSubmit interface. The detail-note setting has no choices and uses the click-text input
 * type.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * 关联接口
     */
    private static final PropertyConfigItem NHB_DC_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_0", "ebg-aqap-banks-nhb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_1", "ebg-aqap-banks-nhb-dc")
                    , new MultiLangEnumBridge("1)代发工资(B2EAgentSubmit);", "BankBusinessConfig_18", "ebg-aqap-banks-nhb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("代发工资(B2EAgentSubmit)", "BankBusinessConfig_3", "ebg-aqap-banks-nhb-dc")
            ))
            .sourceValues(Lists.newArrayList(
                    "(B2EAgentSubmit)"
            ))
            .defaultValues(Lists.newArrayList(
                    "(B2EAgentSubmit)"
            ))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();


    /**
     * 是否同行代发工资
     */
    private static final PropertyConfigItem NHB_DC_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_4", "ebg-aqap-banks-nhb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_5", "ebg-aqap-banks-nhb-dc")
                    , new MultiLangEnumBridge("1)是;", "BankBusinessConfig_19", "ebg-aqap-banks-nhb-dc")
                    , new MultiLangEnumBridge("2)否;", "BankBusinessConfig_20", "ebg-aqap-banks-nhb-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * 是否跨行代发工资
     */
    private static final PropertyConfigItem NHB_DC_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_8", "ebg-aqap-banks-nhb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_9", "ebg-aqap-banks-nhb-dc")
                    , new MultiLangEnumBridge("1)是;", "BankBusinessConfig_19", "ebg-aqap-banks-nhb-dc")
                    , new MultiLangEnumBridge("2)否;", "BankBusinessConfig_20", "ebg-aqap-banks-nhb-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();


    /**
     * 每批笔数
     */
    private static final PropertyConfigItem NHB_DC_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_10", "ebg-aqap-banks-nhb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发接口每个批次支持的笔数:", "BankBusinessConfig_11", "ebg-aqap-banks-nhb-dc")
            ))
            .sourceNames(Lists.newArrayList(
                    "1"
            ))
            .sourceValues(Lists.newArrayList(
                    "1"
            ))
            .defaultValues(Lists.newArrayList(
                    "1"
            ))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * 银企交易明细是否汇总一条
     */
    private static final PropertyConfigItem NHB_DC_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_12", "ebg-aqap-banks-nhb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_13", "ebg-aqap-banks-nhb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("待补充", "BankBusinessConfig_14", "ebg-aqap-banks-nhb-dc")
            ))
            .sourceValues(Lists.newArrayList(
                    "tobeAdd"
            ))
            .defaultValues(Lists.newArrayList(
                    "tobeAdd"
            ))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * 网银交易明细是否汇总一条
     */
    private static final PropertyConfigItem NHB_DC_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_15", "ebg-aqap-banks-nhb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_16", "ebg-aqap-banks-nhb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("待补充", "BankBusinessConfig_14", "ebg-aqap-banks-nhb-dc")

            ))
            .sourceValues(Lists.newArrayList(
                    "tobeAdd"
            ))
            .defaultValues(Lists.newArrayList(
                    "tobeAdd"
            ))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * 交易明细摘要取值
     */
    private static final PropertyConfigItem NHB_DC_DetailDesc = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_17", "ebg-aqap-banks-nhb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_17", "ebg-aqap-banks-nhb-dc")
            ))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .build();

    /**
     * Builds the full list the framework reads. The result has the base items followed by the
     * salary-select, same-bank, cross-bank, batch-size and detail-note items, in that order.
     */
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Both arguments are passed as false. The returned list is extended in place on the next
        // line, so it must be a modifiable list; an unmodifiable one would make addAll throw.
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems(false, false);
        // The five constants are the same static instances on every call, so any change a caller
        // makes to one of them is seen by all later callers.
        bankProp.addAll(Lists.newArrayList(
                NHB_DC_SALARY_SELECT
                , NHB_DC_SALARY_SAME_BANK
                , NHB_DC_SALARY_OTHER_BANK
                , NHB_DC_SALARY_BATCH_SIZE
                , NHB_DC_DetailDesc
        ));
        // Returns the base list itself, now holding the appended salary items.
        return bankProp;
    }


}
