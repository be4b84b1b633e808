/*
 * Defines the payment settings for one bank version, with multi-language labels, allowed values,
 * defaults and checks. It also gives the static helpers that payment code calls to read those
 * settings. Each setting is a static final PropertyConfigItem built once when the class loads.
 * getAllPropertyConfigItems collects the inherited items, then this bank's items, then the special
 * account-type choice, into one list. The static helpers read an item's current value each time
 * they are called, and turn it into a boolean or return the raw string. No state is kept apart
 * from these item objects.
 */
package kd.ebg.aqap.banks.citic.dc;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyChecker;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

import org.apache.commons.lang3.StringUtils;

/**
 * Extends the shared property configuration and supplies this bank's item list, its version
 * identifier and its supported linked-payment modes.
 */
public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        return "CITIC_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The 16 only sets the starting capacity; the list grows as needed, so adding items here
        // needs no change to it.
        List<PropertyConfigItem> propertyConfigItems = new ArrayList<>(16);
        // Inherited items go first, so this bank's items always follow them in the returned list.
        propertyConfigItems.addAll(getBankAddtionalPropertyConfigItems());
        // Each item built below appears in this array only once. An item defined as a field but
        // left out of this array is not part of the returned list.
        propertyConfigItems.addAll(Lists.newArrayList(new PropertyConfigItem[]{CITICB_DC_ISINDIVIDUALSINGLEPAY,
                CITICB_DC_ISLINKPAYTOCOMPANY,
                CITICB_DC_ISINNERCOMPANYACC,
                CITICB_DC_ISSALARYPAYTOOHTER,
                CITICB_DC_ISADDKDFLAGTOPAY,
                CITICB_DC_ISALLTRANSFER
                , CITICB_DC_SALARY_SELECT
                , CITICB_DC_SALARY_SAME_BANK
                , CITICB_DC_SALARY_OTHER_BANK
                , CITICB_DC_SALARY_BATCH_SIZE
                , CITICB_DC_ALLOCATIONTOPAYMENT}));

        // Passes three display names and three codes in matching order: 普通类 with normal, 实体现金池
        // with cash_pool, 定期户 with fixed. Adding, removing or reordering one list without the
        // other would misalign names and codes.
        specialAccNoTypeMl(propertyConfigItems, Lists.newArrayList(new MultiLangEnumBridge("普通类",
                        "BankBusinessConfig_0",
                        "ebg-aqap-banks-citic-dc"),
                        new MultiLangEnumBridge("实体现金池",
                                "BankBusinessConfig_1",
                                "ebg-aqap-banks-citic-dc"),
                        new MultiLangEnumBridge("定期户",
                                "BankBusinessConfig_2",
                                "ebg-aqap-banks-citic-dc")),
                Lists.newArrayList("normal",
                        "cash_pool",
                        "fixed"));

        // The list is built fresh on every call, so callers can change it without affecting later
        // calls.
        return propertyConfigItems;
    }

    /**
     * Returns the raw selection rather than a boolean because the item has three choices. The
     * value is "true" for the external payment interface, "false" (the default) for fund sweeping
     * and "allTransfer" for the smart payment interface. Callers compare against these exact
     * strings.
     */
    public static String isAllocationToPayment() {
        return CITICB_DC_ALLOCATIONTOPAYMENT.getCurrentValue();
    }

    /**
     * Compares without regard to case, so "TRUE" also counts as yes. Any other value, including a
     * missing one, counts as no.
     */
    public static boolean isAddKDFlagToPay() {
        return "true".equalsIgnoreCase(CITICB_DC_ISADDKDFLAGTOPAY.getCurrentValue());
    }

    /**
     * Same case-insensitive "true" test as the other switches. Anything else, including the
     * default false, means linked payments are not sent as company payments.
     */
    public static boolean islinkpayToCompanyPay() {
        return "true".equalsIgnoreCase(CITICB_DC_ISLINKPAYTOCOMPANY.getCurrentValue());
    }

    /**
     * 判断账户是否是集团内部账号
     */
    public static final boolean isMatchCompanyAcc(String accNo) {
        // Starts as false, so an empty list, or one holding only blank lines, never matches.
        boolean flag = false;
        // The setting is a multi-line text area, and each non-blank entry is treated as one
        // account pattern.
        List<String> accountNo = CITICB_DC_ISINNERCOMPANYACC.getCurrentValues();
        for (String key : accountNo) {
            // Matching is by suffix, not by equality. With an entry 7311, the account
            // 81100100007311 matches, and so does any other account ending in 7311. Blank entries
            // are skipped because every string ends with an empty string. accNo must be non-null
            // whenever a non-blank entry exists, or endsWith throws NullPointerException.
            if (StringUtils.isNotBlank(key) && accNo.endsWith(key)) {
                flag = true;
                break;
            }
        }
        // The loop breaks on the first match, so the order of the entries does not affect the
        // result.
        return flag;

    }

    /**
     * Reads the same three-way setting as isSalaryPayToUnionPay. Only the value "true", which is
     * the DLOTHSUB choice, gives true here.
     */
    public static boolean isSalaryPayToOther() {
        return "true".equalsIgnoreCase(CITICB_DC_ISSALARYPAYTOOHTER.getCurrentValue());
    }

    /**
     * Yes means private payments are sent to the bank one at a time. No, the default, means they
     * are packed into batches.
     */
    public static boolean isIndividualSinglePay() {
        return "true".equalsIgnoreCase(CITICB_DC_ISINDIVIDUALSINGLEPAY.getCurrentValue());
    }

    /**
     * Reads a switch whose default list is defaultTrue, unlike the other yes/no switches here, so
     * an untouched setting gives true.
     */
    public static boolean isAllTransfer() {
        return "true".equalsIgnoreCase(CITICB_DC_ISALLTRANSFER.getCurrentValue());
    }

    /**
     * This item stores "false" for DLSALIMP, "true" for DLOTHSUB and "DLUPRSUB" for the union-pay
     * interface. With "DLUPRSUB" stored, this method returns true and isSalaryPayToOther returns
     * false. With "false" stored, both return false, which leaves DLSALIMP. The two methods never
     * both return true.
     */
    public static boolean isSalaryPayToUnionPay() {
        return "DLUPRSUB".equalsIgnoreCase(CITICB_DC_ISSALARYPAYTOOHTER.getCurrentValue());
    }

    /**
     * A yes/no switch for adding a KD mark to the payment summary. It has no type set, unlike the
     * salary and payment-business items. It is mandatory and checked for null, with default false.
     */
    private static final PropertyConfigItem CITICB_DC_ISADDKDFLAGTOPAY = PropertyConfigItem.builder()
            .key("citicb_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记",
                    "BankBusinessConfig_3",
                    "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否需要进行KD标记(摘要中加入KD标记,为了区分付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加):",
                            "BankBusinessConfig_54",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("1)否 ：摘要不加入KD标记.默认方式;",
                            "BankBusinessConfig_55",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("2)是 ：摘要加入KD标记.",
                            "BankBusinessConfig_56",
                            "ebg-aqap-banks-citic-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .checkers(Lists.newArrayList(new PropertyChecker[]{notNull}))
            .build();

    /**
     * A yes/no switch with default false. Its current value is read only through
     * islinkpayToCompanyPay.
     */
    private static final PropertyConfigItem CITICB_DC_ISLINKPAYTOCOMPANY = PropertyConfigItem.builder()
            .key("citicb_dc_isLinkpayToCompany")
            .mlName(new MultiLangEnumBridge("联动支付是否需要走对公支付",
                    "BankBusinessConfig_7",
                    "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("联动支付是否需要走对公支付:",
                            "BankBusinessConfig_57",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("1)否 ：联动支付不走对公支付,(分为下拨和对外支付两笔支付).默认方式;",
                            "BankBusinessConfig_58",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("2)是 ：联动支付走对公支付,客户和银行之间有联动支付协议的.",
                            "BankBusinessConfig_59",
                            "ebg-aqap-banks-citic-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .checkers(Lists.newArrayList(new PropertyChecker[]{notNull}))
            .build();

    /**
     * A free-text list of up to 255 values, entered one account per line. It has no default, no
     * mandatory flag and no checker, so an empty setting is allowed and makes isMatchCompanyAcc
     * return false for every account.
     */
    private static final PropertyConfigItem CITICB_DC_ISINNERCOMPANYACC = PropertyConfigItem.builder()
            .key("citicb_dc_isInnerCompanyAcc")
            .mlName(new MultiLangEnumBridge("集团内部账号配置",
                    "BankBusinessConfig_11",
                    "ebg-aqap-banks-citic-dc"))
            .maxValueNum(255)
            .inputType(ConfigInputType.TEXTAREA.name())
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("集团内部账号可以调用内部转账接口节约转账成本，请在此处维护集团内部账号(账号必须为中信银行账号)，一行一个账号。",
                            "BankBusinessConfig_12",
                            "ebg-aqap-banks-citic-dc")))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    /**
     * The key is spelled isSalaryPayToOhter and is used exactly as written. Its three sourceValues
     * pair by position with the three display names. "false" is the DLSALIMP default, which is why
     * defaultFalse selects the wage interface rather than turning a feature off.
     */
    private static final PropertyConfigItem CITICB_DC_ISSALARYPAYTOOHTER = PropertyConfigItem.builder()
            .key("citicb_dc_isSalaryPayToOhter")
            .mlName(new MultiLangEnumBridge("代发接口选择",
                    "BankBusinessConfig_13",
                    "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发接口选择:",
                            "BankBusinessConfig_60",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("1)代发工资接口(DLSALIMP)，默认方式;",
                            "BankBusinessConfig_61",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("2)代发其他接口(DLOTHSUB)",
                            "BankBusinessConfig_62",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("3)银联对私付款接口(DLUPRSUB)",
                            "BankBusinessConfig_63",
                            "ebg-aqap-banks-citic-dc"))
            )
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("代发工资接口(DLSALIMP)",
                            "BankBusinessConfig_18",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("代发其他接口(DLOTHSUB)",
                            "BankBusinessConfig_19",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("银联对私付款接口(DLUPRSUB)",
                            "BankBusinessConfig_20",
                            "ebg-aqap-banks-citic-dc")))
            .sourceValues(Lists.newArrayList("false", "true", "DLUPRSUB"))
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .checkers(Lists.newArrayList(new PropertyChecker[]{notNull}))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    /**
     * A yes/no switch with default false, mandatory and checked for null. isIndividualSinglePay
     * reads its current value.
     */
    private static final PropertyConfigItem CITICB_DC_ISINDIVIDUALSINGLEPAY = PropertyConfigItem.builder()
            .key("citicb_dc_isIndividualSinglePay")
            .mlName(new MultiLangEnumBridge("对私付款业务是否使用单笔付款",
                    "BankBusinessConfig_21",
                    "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("对私付款业务(DLOTHSUB其他代付导入)采用批量还是单笔支付方式:",
                            "BankBusinessConfig_64",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("1)否:采用系统批量打包方式;默认采用.",
                            "BankBusinessConfig_65",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("2)是:采用单笔提交银行方式.",
                            "BankBusinessConfig_66",
                            "ebg-aqap-banks-citic-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .checkers(Lists.newArrayList(new PropertyChecker[]{notNull}))
            .build();

    /**
     * The description marks 否 as the default, but the default list given to the builder is
     * defaultTrue. isAllTransfer returns the stored value, so an unchanged setting behaves as yes.
     */
    private static final PropertyConfigItem CITICB_DC_ISALLTRANSFER = PropertyConfigItem.builder()
            .key("citicb_dc_isAlltransfer")
            .mlName(new MultiLangEnumBridge("支付转账是否使用智能支付接口",
                    "BankBusinessConfig_25",
                    "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付转账是否使用智能支付接口:",
                            "BankBusinessConfig_67",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("1)否 ：支付转账使用原来的转账接口：内部转账[DLINETRN]，对外支付[DLOUTTRN].默认方式;",
                            "BankBusinessConfig_68",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("2)是 ：支付转账使用智能支付接口：智能支付[DLINTTRN].",
                            "BankBusinessConfig_69",
                            "ebg-aqap-banks-citic-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultTrue)
            .mustInput(Boolean.TRUE)
            .checkers(Lists.newArrayList(new PropertyChecker[]{notNull}))
            .build();

    /*工资系统代发接口配置*/
    private static final PropertyConfigItem CITICB_DC_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口",
                    "BankBusinessConfig_29",
                    "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("已对接的代发业务接口:",
                            "BankBusinessConfig_70",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("代发工资导入(DLSALIMP);",
                            "BankBusinessConfig_71",
                            "ebg-aqap-banks-citic-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("代发工资导入(DLSALIMP)",
                    "BankBusinessConfig_32",
                    "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("代发其他接口(DLOTHSUB)",
                            "BankBusinessConfig_19",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("银联对私付款接口(DLUPRSUB)",
                            "BankBusinessConfig_20",
                            "ebg-aqap-banks-citic-dc")
            ))
            .sourceValues(Lists.newArrayList("DLSALIMP", "DLOTHSUB", "DLUPRSUB"))
            .defaultValues(Lists.newArrayList("DLSALIMP"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * A read-only item whose only possible state is its default true. It uses the true-first lists
     * (trueFalseEN), unlike the false-first lists of the editable switches above.
     */
    private static final PropertyConfigItem CITICB_DC_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资",
                    "BankBusinessConfig_33",
                    "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持同行代发工资:",
                            "BankBusinessConfig_72",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("1)是;",
                            "BankBusinessConfig_73",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("2)否;",
                            "BankBusinessConfig_74",
                            "ebg-aqap-banks-citic-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Built the same way as the same-bank item, with its own key: read-only, true-first choices
     * and default true.
     */
    private static final PropertyConfigItem CITICB_DC_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资",
                    "BankBusinessConfig_37",
                    "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持跨行代发工资:",
                            "BankBusinessConfig_38",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("1)是;",
                            "BankBusinessConfig_73",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("2)否;",
                            "BankBusinessConfig_74",
                            "ebg-aqap-banks-citic-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN).defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();


    /**
     * The only name, value and default are all "20", and the item is read-only. The batch size is
     * therefore fixed at the string "20", and any numeric use must parse it. It uses plain
     * sourceNames rather than multi-language names.
     */
    private static final PropertyConfigItem CITICB_DC_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数",
                    "BankBusinessConfig_39",
                    "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发接口每个批次支持的笔数:",
                            "BankBusinessConfig_40",
                            "ebg-aqap-banks-citic-dc")
            ))
            .sourceNames(Lists.newArrayList("20"))
            .sourceValues(Lists.newArrayList("20"))
            .defaultValues(Lists.newArrayList("20"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * 银企交易明细是否汇总成一条明细
     */
    private static final PropertyConfigItem CITICB_DC_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细",
                    "BankBusinessConfig_41",
                    "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银企交易明细是否汇总一条明细:",
                            "BankBusinessConfig_42",
                            "ebg-aqap-banks-citic-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充",
                    "BankBusinessConfig_43",
                    "ebg-aqap-banks-citic-dc")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * Same shape as SALARY_DETAIL, with its own key and label. It has a single read-only choice
     * whose stored value is tobeAdd.
     */
    private static final PropertyConfigItem CITICB_DC_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细",
                    "BankBusinessConfig_44",
                    "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("网银交易明细是否汇总一条明细:",
                            "BankBusinessConfig_45",
                            "ebg-aqap-banks-citic-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充",
                    "BankBusinessConfig_43",
                    "ebg-aqap-banks-citic-dc")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * 划拨接口配置
     * true - 对外支付接口(DLOUTTRN)
     * false - 资金归集接口 CMMANSWP手动归集, CMDWNSWP手动下拨
     * allTransfer - 智能支付接口DLINTTRN
     */
    public static final PropertyConfigItem CITICB_DC_ALLOCATIONTOPAYMENT = PropertyConfigItem.builder()
            .key("citicb_dc_allocationtopayment")
            .mlName(new MultiLangEnumBridge("划拨接口选择",
                    "BankBusinessConfig_46",
                    "ebg-aqap-banks-citic-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("划拨接口选择:",
                            "BankBusinessConfig_75",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("1)对外支付 ：划拨使用对外支付接口(DLOUTTRN).",
                            "BankBusinessConfig_76",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("2)资金归集 ：划拨使用资金归集接口，手动归集(CMMANSWP)，手动下拨(CMDWNSWP)。默认方式",
                            "BankBusinessConfig_77",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("3)智能支付 ：划拨使用智能支付接口(DLINTTRN)",
                            "BankBusinessConfig_78",
                            "ebg-aqap-banks-citic-dc")
                    ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("对外支付",
                            "BankBusinessConfig_51",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("资金归集",
                            "BankBusinessConfig_52",
                            "ebg-aqap-banks-citic-dc"),
                    new MultiLangEnumBridge("智能支付",
                            "BankBusinessConfig_53",
                            "ebg-aqap-banks-citic-dc")))
            .sourceValues(Lists.newArrayList("true", "false", "allTransfer"))
            .defaultValues(Lists.newArrayList("false"))
            .type(BankPropertyConfigType.ALLOCATION_PAY_PARAM.getName())
            .build();

    /**
     * Both modes are returned on every call, in this order, independent of any setting in this
     * class.
     */
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        // Lists.newArrayList returns a new modifiable list, so callers can change it without
        // affecting later calls.
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY, LinkPayConfig.NATIVE_LINK_PAY);
    }

}
