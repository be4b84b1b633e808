/*
 * Declares the bank-specific settings for the GDB_DC bank version and gives typed readers over
 * them. Each setting is a static PropertyConfigItem built once with a key, localized labels,
 * allowed values paired by position with their display names, and a default.
 * getAllPropertyConfigItems returns the base items plus the items listed there and an account-type
 * choice. The static helpers read current values back as booleans or codes for payment, payroll
 * and statement logic. The helpers only return what the items currently hold, so they depend on
 * values having been loaded for these keys.
 */
package kd.ebg.aqap.banks.gdb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 银行业务相关的配置
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Returns the fixed version id that ties these settings to the GDB_DC bank implementation.
     */
    @Override
    public String getBankVersionID() {
        return "GDB_DC";
    }

    /**
     * Yes/no switch for adding the KD flag to payment summaries, read through isAddKDFlagToPay.
     * Its names, values and default come from the inherited lists mlFalseTrueCN, falseTrueEN and
     * defaultFalse rather than being spelled out here. The description says the flag appears in
     * electronic receipt summaries and makes the payment summary longer.
     */
    private static final PropertyConfigItem gdb_dc_isAddKDFlagToPay =
            PropertyConfigItem.builder()
                    .key("gdb_dc_isAddKDFlagToPay")
                    .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记",
                            "BankBusinessConfig_0", "ebg-aqap-banks-gdb-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要进行KD标记(用于智能对账和识别示例软件的付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加):",
                                    "BankBusinessConfig_40", "ebg-aqap-banks-gdb-dc"),
                            new MultiLangEnumBridge("1)否 ：摘要不加入KD标记.默认方式;",
                                    "BankBusinessConfig_41", "ebg-aqap-banks-gdb-dc"),
                            new MultiLangEnumBridge("2)是 ：摘要加入KD标记.",
                                    "BankBusinessConfig_42", "ebg-aqap-banks-gdb-dc")))
                    .mlSourceNames(mlFalseTrueCN)
                    .sourceValues(falseTrueEN)
                    .defaultValues(defaultFalse)
                    .mustInput(true)
                    .build();

    /**
     * Payroll transaction type, set per account because of isAccNo(true) and read with
     * getIndividualType(accNo). Values map to names by position: "0" salary, "1" expense
     * reimbursement, "2" other payouts, "3" chosen from a keyword in the purpose field. The
     * default is "2", other payouts.
     */
    private static final PropertyConfigItem GDB_DC_INDIVIDUAL_TYPE =
            PropertyConfigItem.builder()
                    .key("GDB_DC_INDIVIDUAL_TYPE")
                    .mlName(new MultiLangEnumBridge("代发工资接口交易类型",
                            "BankBusinessConfig_4", "ebg-aqap-banks-gdb-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("广发银行代发工资接口交易类型选择",
                            "BankBusinessConfig_5", "ebg-aqap-banks-gdb-dc")))
                    .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("代发工资",
                                    "BankBusinessConfig_6", "ebg-aqap-banks-gdb-dc"),
                            new MultiLangEnumBridge("费用报销",
                                    "BankBusinessConfig_7", "ebg-aqap-banks-gdb-dc"),
                            new MultiLangEnumBridge("代发其他",
                                    "BankBusinessConfig_8", "ebg-aqap-banks-gdb-dc"),
                            new MultiLangEnumBridge("使用用途字段中的关键字选择",
                                    "BankBusinessConfig_9", "ebg-aqap-banks-gdb-dc")))
                    .sourceValues(Lists.newArrayList("0", "1", "2", "3"))
                    .defaultValues(Lists.newArrayList("2"))
                    .isAccNo(true)
                    .mustInput(true)
                    .build();

    /**
     * Chooses between plain corporate/personal payment and payment that must afterwards be
     * authorized in online banking. Only "payment_authorized" makes isPaymetByAuthorized true; the
     * default "payment_normal" leaves it false. The description names the plain-payment interface
     * codes: 0011 for same bank, and 0012 and 0021 for cross bank.
     */
    private static final PropertyConfigItem gdb_dc_payment_model = PropertyConfigItem.builder()
            .key("gdb_dc_payment_model")
            .mlName(new MultiLangEnumBridge("付款是否需要网银授权付款",
                    "BankBusinessConfig_10", "ebg-aqap-banks-gdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款方式分为两类:",
                            "BankBusinessConfig_43", "ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("1)对公对私支付：普通的对公对私支付(同行0011，跨行落地0012，跨行不落地0021)，不需要进行网银授权，默认方式",
                            "BankBusinessConfig_44", "ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("2)网银授权付款：支付后，需要在网银端进行授权支付.[只针对对公,对私业务]",
                            "BankBusinessConfig_45", "ebg-aqap-banks-gdb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("对公对私支付",
                            "BankBusinessConfig_14", "ebg-aqap-banks-gdb-dc"),
                    new MultiLangEnumBridge("网银授权付款",
                            "BankBusinessConfig_15", "ebg-aqap-banks-gdb-dc")

            ))
            .sourceValues(Lists.newArrayList("payment_normal", "payment_authorized"))
            .defaultValues(Lists.newArrayList("payment_normal"))
            .mustInput(true)
            .build();

    /**
     * The SALARY_* items use keys without the gdb_dc prefix and are typed PAY_FOR_SALARY_PARAM,
     * which groups them as payroll parameters. This one links payroll to interface 0019, which is
     * both the only choice and the default.
     */
    private static final PropertyConfigItem gdb_dc_SALARY_SELECT =
            PropertyConfigItem.builder().key("SALARY_SELECT")
                    .mlName(new MultiLangEnumBridge("关联接口",
                            "BankBusinessConfig_16", "ebg-aqap-banks-gdb-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("已对接的代发业务接口:",
                                    "BankBusinessConfig_17", "ebg-aqap-banks-gdb-dc"),
                            new MultiLangEnumBridge("1)代发工资(0019);",
                                    "BankBusinessConfig_46", "ebg-aqap-banks-gdb-dc")))
                    .mlSourceNames(Lists.newArrayList(
                            new MultiLangEnumBridge("代发工资(0019)",
                                    "BankBusinessConfig_19", "ebg-aqap-banks-gdb-dc")))
                    .sourceValues(Lists.newArrayList("0019"))
                    .defaultValues(Lists.newArrayList("0019"))
                    .mustInput(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * Read-only same-bank payroll flag, built from the inherited true/false lists with
     * defaultTrue. Description keys _47 and _48 are shared with the cross-bank item below.
     */
    private static final PropertyConfigItem gdb_dc_SALARY_SAME_BANK =
            PropertyConfigItem.builder().key("SALARY_SAME_BANK")
                    .mlName(new MultiLangEnumBridge("是否支持同行代发工资",
                            "BankBusinessConfig_20", "ebg-aqap-banks-gdb-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:",
                                    "BankBusinessConfig_21", "ebg-aqap-banks-gdb-dc"),
                            new MultiLangEnumBridge("1)是;",
                                    "BankBusinessConfig_47", "ebg-aqap-banks-gdb-dc"),
                            new MultiLangEnumBridge("2)否;",
                                    "BankBusinessConfig_48", "ebg-aqap-banks-gdb-dc")))
                    .mlSourceNames(mlTrueFalseCN)
                    .sourceValues(trueFalseEN)
                    .defaultValues(defaultTrue)
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * Cross-bank counterpart of the previous item, built the same way: read-only, with the
     * inherited true/false lists and defaultTrue.
     */
    private static final PropertyConfigItem gdb_dc_SALARY_OTHER_BANK =
            PropertyConfigItem.builder().key("SALARY_OTHER_BANK")
                    .mlName(new MultiLangEnumBridge("是否支持跨行代发工资",
                            "BankBusinessConfig_24", "ebg-aqap-banks-gdb-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:",
                                    "BankBusinessConfig_25", "ebg-aqap-banks-gdb-dc"),
                            new MultiLangEnumBridge("1)是;",
                                    "BankBusinessConfig_47", "ebg-aqap-banks-gdb-dc"),
                            new MultiLangEnumBridge("2)否;",
                                    "BankBusinessConfig_48", "ebg-aqap-banks-gdb-dc")))
                    .mlSourceNames(mlTrueFalseCN)
                    .sourceValues(trueFalseEN)
                    .defaultValues(defaultTrue)
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * Fixed, read-only batch size where "500" is the only name, value and default. It uses plain
     * sourceNames because a number needs no translated label.
     */
    private static final PropertyConfigItem gdb_dc_SALARY_BATCH_SIZE =
            PropertyConfigItem.builder().key("SALARY_BATCH_SIZE")
                    .mlName(new MultiLangEnumBridge("每批笔数",
                            "BankBusinessConfig_26", "ebg-aqap-banks-gdb-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数:",
                            "BankBusinessConfig_27", "ebg-aqap-banks-gdb-dc")))
                    .sourceNames(Lists.newArrayList("500"))
                    .sourceValues(Lists.newArrayList("500"))
                    .defaultValues(Lists.newArrayList("500"))
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    private static final PropertyConfigItem gdb_dc_SALARY_DETAIL =
            PropertyConfigItem.builder().key("SALARY_DETAIL")
                    .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细",
                            "BankBusinessConfig_28", "ebg-aqap-banks-gdb-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银企交易明细是否汇总一条明细:",
                            "BankBusinessConfig_29", "ebg-aqap-banks-gdb-dc")))
                    .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充",
                            "BankBusinessConfig_30", "ebg-aqap-banks-gdb-dc")))
                    .sourceValues(Lists.newArrayList("tobeAdd"))
                    .defaultValues(Lists.newArrayList("tobeAdd"))
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    private static final PropertyConfigItem gdb_dc_SALARY_DETAIL_BANK =
            PropertyConfigItem.builder().key("SALARY_DETAIL_BANK")
                    .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细",
                            "BankBusinessConfig_31", "ebg-aqap-banks-gdb-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:",
                            "BankBusinessConfig_32", "ebg-aqap-banks-gdb-dc")))
                    .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充",
                            "BankBusinessConfig_30", "ebg-aqap-banks-gdb-dc")))
                    .sourceValues(Lists.newArrayList("tobeAdd"))
                    .defaultValues(Lists.newArrayList("tobeAdd"))
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * Picks the transaction-detail interface: 0024 (the default) returns no counterparty bank
     * name, while 0132 does. isDetailWithPage is true only for 0132. Unlike the items above, this
     * one sets neither mustInput nor readonly.
     */
    private static final PropertyConfigItem gdb_dc_detail_with_page =
            PropertyConfigItem.builder().key("gdb_dc_detail_with_page")
                    .mlName(new MultiLangEnumBridge("交易明细接口选择",
                            "BankBusinessConfig_33", "ebg-aqap-banks-gdb-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细接口选择:",
                                    "BankBusinessConfig_49", "ebg-aqap-banks-gdb-dc"),
                            new MultiLangEnumBridge("1)0024：未返回对方行名，默认方式",
                                    "BankBusinessConfig_50", "ebg-aqap-banks-gdb-dc"),
                            new MultiLangEnumBridge("2)0132：返回对方行名",
                                    "BankBusinessConfig_51", "ebg-aqap-banks-gdb-dc")))
                    .sourceNames(Lists.newArrayList("0024", "0132"))
                    .sourceValues(Lists.newArrayList("0024", "0132"))
                    .defaultValues(Lists.newArrayList("0024"))
                    .build();

    /**
     * Click-text input keyed detail_note_select, describing how the detail summary is taken. It
     * declares no allowed or default values, and no reader for it is defined in this class. Key
     * _37 serves as both its name and its description.
     */
    private static final PropertyConfigItem gdb_dc_DetailDesc =
            PropertyConfigItem.builder().key("detail_note_select")
                    .mlName(new MultiLangEnumBridge("交易明细摘要取值",
                            "BankBusinessConfig_37", "ebg-aqap-banks-gdb-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值",
                            "BankBusinessConfig_37", "ebg-aqap-banks-gdb-dc")))
                    .inputType(ConfigInputType.CLICK_TEXT.getInputType())
                    .build();

    /**
     * Builds a new combined list on each call: the base items first, then this bank's items, then
     * an account-type choice.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The returned list is appended to in place, so the base method must hand back a mutable
        // list.
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems();
        // Only the items named here are returned by this method. A new field declared above must
        // also be added to this call before it appears in the result.
        bankProp.addAll(Lists.newArrayList(
                gdb_dc_isAddKDFlagToPay,
                GDB_DC_INDIVIDUAL_TYPE,
                gdb_dc_payment_model,
                /*代发工资*/
                gdb_dc_SALARY_SELECT,
                gdb_dc_SALARY_SAME_BANK,
                gdb_dc_SALARY_OTHER_BANK,
                gdb_dc_SALARY_BATCH_SIZE,
                gdb_dc_detail_with_page,
                gdb_dc_DetailDesc));
        // Passes bankProp together with the account-type names and values, paired by position: 普通类
        // to "normal" and 定期户 to "fixed". isFixedAcnt tests for "fixed", so that string must stay
        // in step with the second value here.
        specialAccNoTypeMl(bankProp,
                Lists.newArrayList(
                        new MultiLangEnumBridge("普通类",
                                "BankBusinessConfig_38", "ebg-aqap-banks-gdb-dc"),
                        new MultiLangEnumBridge("定期户",
                                "BankBusinessConfig_39", "ebg-aqap-banks-gdb-dc")
                ), Lists.newArrayList("normal", "fixed")
        );

        return bankProp;
    }


    /**
     * True when the account's stored type equals "fixed" ignoring case, so "FIXED" also counts.
     * "normal" or a null type gives false, because equalsIgnoreCase returns false for null.
     */
    public static boolean isFixedAcnt(String accNo) {
        return "fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    /**
     * Returns the KD-flag switch's current value converted to a boolean by the item itself.
     */
    public static boolean isAddKDFlagToPay() {
        return gdb_dc_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    /**
     * The match ignores case, so "PAYMENT_AUTHORIZED" also counts. A null current value,
     * "payment_normal" or any other text yields false.
     */
    public static boolean isPaymetByAuthorized() {
        return "payment_authorized".equalsIgnoreCase(gdb_dc_payment_model.getCurrentValue());
    }


    /**
     * Returns the payroll type code stored for this account, one of "0" to "3" as paired on
     * GDB_DC_INDIVIDUAL_TYPE. The result is the code, not its display name.
     */
    public static String getIndividualType(String accNo) {
        return GDB_DC_INDIVIDUAL_TYPE.getCurrentValueWithObjectID(accNo);
    }

    /**
     * True only for 0132, compared ignoring case. The default 0024, a null value or any other text
     * gives false.
     */
    public static boolean isDetailWithPage() {
        return "0132".equalsIgnoreCase(gdb_dc_detail_with_page.getCurrentValue());
    }

    /**
     * Returns the two linked-payment modes offered for this bank, allocation-and-pay and native
     * link pay, as a new list on each call.
     */
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(
                LinkPayConfig.ALLOCATION_AND_PAY,
                LinkPayConfig.NATIVE_LINK_PAY);
    }
}
