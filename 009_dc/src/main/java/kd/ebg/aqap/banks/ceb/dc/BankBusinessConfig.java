/*
 * Defines the configurable options for the CEB_DC bank version and static helpers that read their
 * current values. getAllPropertyConfigItems merges the inherited additional items with this
 * class's own items into one list for the framework to present. The helpers read those items back,
 * either as one value for the whole bank (balance interface, net-bank audit, KD tag, detail
 * interface) or as a value keyed by payer account number (protocol number, payroll mode). The
 * items are static, so every caller shares the same definitions, and each helper reads the item's
 * current value at the moment it is called.
 */
package kd.ebg.aqap.banks.ceb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {


    /**
     * Returns the fixed identifier that ties this configuration to the CEB_DC bank version.
     */
    public String getBankVersionID() {
        return "CEB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the items the base class supplies for the two true flags, then appends this
        // class's items: first the account type, then seven more, so eight own items end up after
        // the inherited ones. The static fields used here are already set when the class is
        // loaded, before any instance method runs.
        List<PropertyConfigItem> propertyConfigItems = this.getBankAddtionalPropertyConfigItems(true, true);
        //【账户类别】accType
        propertyConfigItems.add(BANK_ACC_TYPE);//默认值: normal 普通类
        propertyConfigItems.addAll(Lists.newArrayList(
                PAYMENT_FIX_SERIAL_NUM,
                ADD_KDTAG_ON_PAY,
                INTERFACE_OF_DETAIL,
                NEED_AUDIT_IN_NETBANK,
                ceb_dc_ProtocolNum,
                ceb_dc_ModeCode,
                CEB_DC_BALANCE_INTERFACE));
        return propertyConfigItems;
    }

    /**
     * The literal is the receiver, so a null current value yields false instead of throwing. The
     * match ignores case, so "B2E004031" also selects the b2e004031 interface. Any other value,
     * including the default "b2e006001", yields false.
     */
    public static boolean isUseBalance_b2e004031() {
        return "b2e004031".equalsIgnoreCase(BankBusinessConfig.CEB_DC_BALANCE_INTERFACE.getCurrentValue());
    }

    /**
     * True means a payment sent to the bank still waits for approval in online banking. The option
     * text limits this to corporate/private payments and transfers. The default "false" lets the
     * payment run once submitted.
     */
    public static boolean isAuditPay() {
        return NEED_AUDIT_IN_NETBANK.getCurrentValueAsBoolean();
    }

    /**
     * True asks for a KD mark in the payment summary. This makes the summary longer and also shows
     * up in electronic receipt summaries.
     */
    public static boolean isAddKDFlagToPay() {
        return ADD_KDTAG_ON_PAY.getCurrentValueAsBoolean();
    }

    /**
     * The stored "true" matches the second option label, the old
     * itemsPreviousRequest/itemDailyRequest interface. "false", the default, selects the new
     * b2e004002 interface.
     */
    public static boolean isOldDetailInterface() {
        return INTERFACE_OF_DETAIL.getCurrentValueAsBoolean();
    }

    /**
     * Set per account (isAccNo) and required, with "normal" or "cashpool" as the only values. It
     * is private, and no helper in this class reads it, so it reaches callers only through the
     * list built above.
     */
    private static final PropertyConfigItem BANK_ACC_TYPE = PropertyConfigItem.builder()
            .key("bank_accType")
            .mlName(new MultiLangEnumBridge("账户类别", "BankBusinessConfig_0", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行账户类别", "BankBusinessConfig_1", "ebg-aqap-banks-ceb-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("普通类", "BankBusinessConfig_2", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("实体现金池", "BankBusinessConfig_3", "ebg-aqap-banks-ceb-dc"))
            )
            .sourceValues(Lists.newArrayList("normal", "cashpool"))
            .defaultValues(Lists.newArrayList("normal"))
            .isAccNo(true)
            .mustInput(true)
            .build();

    /**
     * Values are the strings "false" and "true", listed in the same order as the labels No and
     * Yes. Boolean reads therefore map No to false.
     */
    public final static PropertyConfigItem ADD_KDTAG_ON_PAY = PropertyConfigItem.builder()
            .key("ceb_dc_addKDtagOnPay")
            .mlName(new MultiLangEnumBridge("支付是否添加KD标记", "BankBusinessConfig_4", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否添加KD标记（摘要中添加KD标记，为了区分付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加）", "BankBusinessConfig_36", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("1）否：摘要不添加KD标记", "BankBusinessConfig_37", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("2）是：摘要添加KD标记", "BankBusinessConfig_7", "ebg-aqap-banks-ceb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("否", "BankBusinessConfig_8", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("是", "BankBusinessConfig_9", "ebg-aqap-banks-ceb-dc"))
            )
            .sourceValues(Lists.newArrayList("false", "true"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * The boolean sense is inverted against the label order. The first label, new interface,
     * stores "false", and the second, old interface, stores "true".
     */
    public final static PropertyConfigItem INTERFACE_OF_DETAIL = PropertyConfigItem.builder()
            .key("ceb_dc_interfaceOfDetail")
            .mlName(new MultiLangEnumBridge("光大银行交易明细接口", "BankBusinessConfig_10", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("光大银行交易明细接口，", "BankBusinessConfig_38", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("1）采用新接口：b2e004002", "BankBusinessConfig_39", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("2）采用旧接口：itemsPreviousRequest/itemDailyRequest （部分客户有特殊要求可选择此接口）", "BankBusinessConfig_13", "ebg-aqap-banks-ceb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("新接口", "BankBusinessConfig_14", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("旧接口", "BankBusinessConfig_15", "ebg-aqap-banks-ceb-dc"))
            )
            .sourceValues(Lists.newArrayList("false", "true"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();


    /**
     * 付款指令在网银再审核
     * false: 无需审核
     * true:提交银行后要在网银端审核一下
     */
    private static final PropertyConfigItem NEED_AUDIT_IN_NETBANK = PropertyConfigItem.builder()
            .key("ceb_dc_needAuditInNetBank")

            .mlName(new MultiLangEnumBridge("付款是否需要在网银再审核", "BankBusinessConfig_16", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(
                    //true:提交银行后要在网银端审核一下，目前只支持"对公对私"和"划拨"业务
                    //false: 无需审核
                    new MultiLangEnumBridge("付款是否需要在网银再审核（目前只支持对公对私和划拨业务，不支持代发工资和委贷业务）", "BankBusinessConfig_40", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("1）否：无需审核，提交银行后执行付款", "BankBusinessConfig_41", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("2）是：需要审核，提交银行后需要再网银端审核后才能执行付款", "BankBusinessConfig_19", "ebg-aqap-banks-ceb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("否", "BankBusinessConfig_8", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("是", "BankBusinessConfig_9", "ebg-aqap-banks-ceb-dc"))
            )
            .sourceValues(Lists.newArrayList("false", "true"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();


    /**
     * The stored value is the interface code itself, not a boolean. isUseBalance_b2e004031
     * compares against it, and the default "b2e006001" makes that check false unless the option is
     * changed.
     */
    public final static PropertyConfigItem CEB_DC_BALANCE_INTERFACE = PropertyConfigItem.builder()
            .key("CEB_DC_BALANCE_INTERFACE")
            .mlName(new MultiLangEnumBridge("实时余额接口", "BankBusinessConfig_20", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("实时余额接口:", "BankBusinessConfig_42", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("1) 银企通现金管理帐户余额查询(b2e006001)", "BankBusinessConfig_43", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("2) 账户余额查询(b2e004031)", "BankBusinessConfig_44", "ebg-aqap-banks-ceb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("银企通现金管理帐户余额查询(b2e006001)", "BankBusinessConfig_24", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("账户余额查询(b2e004031)", "BankBusinessConfig_25", "ebg-aqap-banks-ceb-dc"))
            )
            .sourceValues(Lists.newArrayList("b2e006001", "b2e004031"))
            .defaultValues(Lists.newArrayList("b2e006001"))
            .mustInput(Boolean.TRUE)
            .build();

    //同笔付款单多次支付是否使用相同的银行流水号
    private static final PropertyConfigItem PAYMENT_FIX_SERIAL_NUM = PropertyConfigItem.builder()
            .key("payment_fix_serial_num")
            .mlName(new MultiLangEnumBridge("同笔付款单是否使用相同银行流水号", "BankBusinessConfig_26", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "为了使用银行流水号加强重复付款检验，对于失败重新支付的场景，对于同一笔付款单提交给银行的多次付款指令使用相同流水号.",
                                        "BankBusinessConfig_27", "ebg-aqap-banks-ceb-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .build();


    /**
     * Keyed per account and declares no source values, default or mustInput. Its value is whatever
     * is entered for the given account, and getProtocolNum reads it by payer account number.
     */
    public static final PropertyConfigItem ceb_dc_ProtocolNum = PropertyConfigItem.builder()
            .key("ceb_dc_ProtocolNum")
            .mlName(new MultiLangEnumBridge("代发协议", "BankBusinessConfig_28", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("光大银行'代发协议'ProtocolNum配置", "BankBusinessConfig_29", "ebg-aqap-banks-ceb-dc")
            ))
            .isAccNo(true)
            .build();

    /**
     * These two strings are the only source values of ceb_dc_ModeCode, so compare results of
     * getPaylloMode against them.
     */
    public static String PAYLLO_MODE_SALARY = "salary";
    public static String PAYLLO_MODE_OTHER = "other";
    /**
     * Per-account payroll mode. An account left at its default reads as PAYLLO_MODE_OTHER
     * ("other"), and choosing salary stores "salary".
     */
    public static final PropertyConfigItem ceb_dc_ModeCode = PropertyConfigItem.builder()
            .key("ceb_dc_ModeCode")
            .mlName(new MultiLangEnumBridge("代发模式", "BankBusinessConfig_30", "ebg-aqap-banks-ceb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("根据账号不同选用不同的代发模式，可选代发工资与其他代发（默认其他代发）", "BankBusinessConfig_45", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("1）代发工资", "BankBusinessConfig_46", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("2）其他代发", "BankBusinessConfig_33", "ebg-aqap-banks-ceb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("代发工资", "BankBusinessConfig_34", "ebg-aqap-banks-ceb-dc"),
                    new MultiLangEnumBridge("其他代发", "BankBusinessConfig_35", "ebg-aqap-banks-ceb-dc"))
            )
            .sourceValues(Lists.newArrayList(PAYLLO_MODE_SALARY, PAYLLO_MODE_OTHER))
            .defaultValues(Lists.newArrayList(PAYLLO_MODE_OTHER))
            .isAccNo(true)
            .build();

    /**
     * Looks up the protocol number stored for this payer account. The account number serves as the
     * object ID that selects the per-account value.
     */
    public static String getProtocolNum(String payAccNo) {
        return ceb_dc_ProtocolNum.getCurrentValueWithObjectID(payAccNo);
    }

    /**
     * Returns "salary" or "other" for the given payer account, as configured in ceb_dc_ModeCode.
     */
    public static String getPaylloMode(String payAccNo) {
        return ceb_dc_ModeCode.getCurrentValueWithObjectID(payAccNo);
    }

    /**
     * Declares the two link-pay modes this bank version takes part in: allocation followed by
     * payment, and native link pay.
     */
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(
                LinkPayConfig.ALLOCATION_AND_PAY,
                LinkPayConfig.NATIVE_LINK_PAY);
    }
}
