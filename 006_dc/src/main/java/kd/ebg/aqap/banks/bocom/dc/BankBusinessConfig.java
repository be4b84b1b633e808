/*
 * Declares the bank-specific settings for the BOCOM_DC bank version and exposes typed lookups that
 * payment code can branch on. Each static PropertyConfigItem describes one setting: its key,
 * localized name and description lines, the stored option values, the defaults, and flags such as
 * mustInput, readonly or isHide. getAllPropertyConfigItems gathers most of these items into the
 * list that this version reports, then registers the account-type options. The static helpers read
 * live values in two ways. Items marked isAccNo(true) are read per account through
 * getCurrentValueWithObjectID(accNo), and the rest are read globally through getCurrentValue or
 * getCurrentValueAsBoolean.
 */
package kd.ebg.aqap.banks.bocom.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;

/**
 * Instance methods only report the version ID, the item list and the link-pay modes. Every value
 * lookup is static and reads the shared static items, so callers do not need an instance to query
 * a setting.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        // The identifier under which all items below are grouped. The same literal must be used
        // wherever this bank version is looked up.
        return "BOCOM_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {

        // Lists.newArrayList returns a mutable ArrayList, which the addAll calls below need. A
        // fixed-size list such as one from Arrays.asList would throw UnsupportedOperationException
        // on addAll.
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(
                PAYMENT_FIX_SERIAL_NUM,
                ContractNo,
                payroll_salary,
                payroll_other,
                payroll_pay,
                payroll_ticket,
                bocom_dc_isAddKDFlagToPay,
                is_secondary_account,
                up_account,
                bocom_dc_payment_model,
                PAYMENT_OTHER_INDIVIDUAL_CHOOSE,
                boocm_dc_isLinkpayToCompany,
                boocm_dc_isNeedSubSummary,
                bocom_dc_individualSignTypeForOther,
                BOCOM_DC_DetailDesc


        );
        // Items supplied by the parent class are appended after the general settings and before
        // the salary group. The resulting list is general items first, then the additional items,
        // then the salary items.
        propertyConfigItems.addAll(getBankAddtionalPropertyConfigItems());
        // These four items all carry the PAY_FOR_SALARY_PARAM type, which keeps them together as
        // the salary-payment parameter group.
        propertyConfigItems.addAll(Lists.newArrayList(BOCOM_DC_SALARY_SELECT, BOCOM_DC_SALARY_SAME_BANK,
                BOCOM_DC_SALARY_OTHER_BANK, BOCOM_DC_SALARY_BATCH_SIZE
        ));

        // Registers the account-type choices. The label list and the code list are given in
        // matching order: normal, vcp, fixed. The codes are what isVcpAcnt and isFixedAcnt compare
        // against through BankAcntPropertyConfig.getAccType, so renaming a code here would make
        // those checks return false.
        specialAccNoTypeMl(propertyConfigItems, Lists.newArrayList(new MultiLangEnumBridge("普通类", BankBusinessConfig.class.getSimpleName() + "_0", "ebg-aqap-banks-bocom-dc"),
                new MultiLangEnumBridge("虚拟现金池", BankBusinessConfig.class.getSimpleName() + "_1", "ebg-aqap-banks-bocom-dc"),
                new MultiLangEnumBridge("定期户", BankBusinessConfig.class.getSimpleName() + "_2", "ebg-aqap-banks-bocom-dc")), Lists.newArrayList("normal", "vcp", "fixed"));

        return propertyConfigItems;

    }


    /**
     * A per-account free-text setting with no option lists. getContractNo reads it using the payer
     * account number as the object ID.
     */
    private static final PropertyConfigItem ContractNo = PropertyConfigItem.builder().key("contract_no")
            .mlName(new MultiLangEnumBridge("银企直联批量代收业务'合约号'", "BankBusinessConfig_91", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代扣接口210209的合约号", "BankBusinessConfig_92", "ebg-aqap-banks-bocom-dc")))
            .isAccNo(true).build();

    /**
     * The per-account contract number for salary payouts. getPayrollNo returns it when
     * businessType is "0".
     */
    private static final PropertyConfigItem payroll_salary = PropertyConfigItem.builder().key("payroll_salary")
            .mlName(new MultiLangEnumBridge("银企直联批量代发工资/佣金业务'合约号'", "BankBusinessConfig_93", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("330002或330003接口签订的代发工资或佣金业务的协议编号", "BankBusinessConfig_94", "ebg-aqap-banks-bocom-dc")))
            .isAccNo(true).build();

    /**
     * The per-account contract number for any other payout kind. getPayrollNo falls back to it for
     * every businessType other than "0", "1" and "5", including null.
     */
    private static final PropertyConfigItem payroll_other = PropertyConfigItem.builder().key("payroll_other")
            .mlName(new MultiLangEnumBridge("银企直联批量其他代发类型业务'合约号'", "BankBusinessConfig_95", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("330002或330003接口签订的代发其他款项的协议编号或合约号", "BankBusinessConfig_96", "ebg-aqap-banks-bocom-dc")))
            .isAccNo(true).build();

    /**
     * The per-account contract number for business payments. getPayrollNo returns it when
     * businessType is "5".
     */
    private static final PropertyConfigItem payroll_pay = PropertyConfigItem.builder().key("payroll_pay")
            .mlName(new MultiLangEnumBridge("银企直联批量业务支付（保险收益）业务'合约号'", "BankBusinessConfig_97", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交行银企直联批量业务支付（保险收益）业务'合约号'配置", "BankBusinessConfig_98", "ebg-aqap-banks-bocom-dc")))
            .isAccNo(true).build();

    /**
     * The per-account contract number for reimbursement payouts. getPayrollNo returns it when
     * businessType is "1".
     */
    private static final PropertyConfigItem payroll_ticket = PropertyConfigItem.builder().key("payroll_ticket")
            .mlName(new MultiLangEnumBridge("银企直联批量代报销（网上报销）业务'合约号'", "BankBusinessConfig_99", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("330002或330003接口签订的报销差旅费的协议编号或合约号", "BankBusinessConfig_100", "ebg-aqap-banks-bocom-dc")))
            .isAccNo(true).build();

    /**
     * Stored values are "1" (yes) and "2" (no), with "2" as the default. isSecondaryAccount tests
     * only for "1", so the default, an unset value and any other value all read as not secondary.
     */
    private static final PropertyConfigItem is_secondary_account = PropertyConfigItem.builder().key("is_secondary_account")
            .mlName(new MultiLangEnumBridge("该账号是否为蕴通现金池二级虚拟账户", "BankBusinessConfig_101", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交行蕴通现金池二级虚拟账户", "BankBusinessConfig_102", "ebg-aqap-banks-bocom-dc")))
            .isAccNo(true)
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_103", "ebg-aqap-banks-bocom-dc"), new MultiLangEnumBridge("否", "BankBusinessConfig_104", "ebg-aqap-banks-bocom-dc")))
            .sourceValues(Lists.newArrayList("1", "2"))
            .defaultValues(Lists.newArrayList("2"))
            .build();


    /**
     * ShowByFieldAndVal ties visibility to is_secondary_account equal to "1". The parent account
     * number therefore only appears for accounts flagged as secondary. getUpAccount reads it per
     * account.
     */
    private static final PropertyConfigItem up_account = PropertyConfigItem.builder().key("up_account")
            .mlName(new MultiLangEnumBridge("蕴通现金池二级虚拟账户母账户账号", "BankBusinessConfig_105", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交行蕴通现金池二级虚拟账户对应的母账户账号", "BankBusinessConfig_106", "ebg-aqap-banks-bocom-dc")))
            .showByFieldAndVal(new ShowByFieldAndVal("is_secondary_account", "1"))
            .isAccNo(true)
            .build();


    /**
     * A required global choice between "payment_normal", which is the default, and
     * "payment_authorized". Only "payment_authorized" makes isPaymetByAuthorized return true.
     */
    private static final PropertyConfigItem bocom_dc_payment_model = PropertyConfigItem.builder()
            .key("bocom_dc_payment_model")
            .mlName(new MultiLangEnumBridge("付款方式", "BankBusinessConfig_107", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款方式分为两类:", "BankBusinessConfig_136", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("1)直接交易：普通的支付(对外转账交易【210201】，实时支付【330002】，非实时支付【330003】)，默认方式",

                            "BankBusinessConfig_137", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("2)网银授权交易：使用网银授权交易接口(实时网银审核【330009】，非实时网银审核【330010】，网银授权交易【210205】)，提交付款后需在网银授权后方可支付", "BankBusinessConfig_138", "ebg-aqap-banks-bocom-dc")
            )
            )
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("直接交易", "BankBusinessConfig_108", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("网银授权交易", "BankBusinessConfig_109", "ebg-aqap-banks-bocom-dc")
            ))
            .sourceValues(Lists.newArrayList("payment_normal", "payment_authorized"))
            .defaultValues(Lists.newArrayList("payment_normal"))
            .mustInput(Boolean.TRUE)
            .build();


    /**
     * Reads a global flag that is stored with the shared false/true option values and defaults to
     * false. The flag is not mustInput, so getCurrentValueAsBoolean decides how an unset value
     * reads.
     */
    public static boolean isIndividualSignTypeForOther() {
        return bocom_dc_individualSignTypeForOther.getCurrentValueAsBoolean();
    }

    /**
     * The constant is the receiver of equalsIgnoreCase, so a null current value yields false
     * instead of a NullPointerException. The default "linkpay" makes both this check and
     * isLinkpayToCommonPay false.
     */
    public static boolean islinkpayToCompanyPay() {
        return "linkpayToCompany".equalsIgnoreCase(boocm_dc_isLinkpayToCompany.getCurrentValue());
    }

    /**
     * Reads the same hidden link-pay item as islinkpayToCompanyPay. At most one of the two checks
     * can be true for a given stored value.
     */
    public static boolean isLinkpayToCommonPay() {
        return "linkpayToCommonPay".equalsIgnoreCase(boocm_dc_isLinkpayToCompany.getCurrentValue());
    }

    /**
     * The match ignores case. For example, a stored value of "PAYMENT_AUTHORIZED" also returns
     * true, while "payment_normal" or null return false.
     */
    public static boolean isPaymetByAuthorized() {
        return "payment_authorized".equalsIgnoreCase(bocom_dc_payment_model.getCurrentValue());
    }

    /**
     * True for "210229", which is also the default of PAYMENT_OTHER_INDIVIDUAL_CHOOSE. A stored
     * "210201" gives false.
     */
    public static boolean isChoose210229() {
        return "210229".equalsIgnoreCase(PAYMENT_OTHER_INDIVIDUAL_CHOOSE.getCurrentValue());
    }

    /**
     * A per-account lookup. The result is only meaningful for accounts that isSecondaryAccount
     * reports as secondary, since the field is shown only for them.
     */
    public static String getUpAccount(String accNo) {
        return up_account.getCurrentValueWithObjectID(accNo);
    }

    /**
     * The account number selects that account's own value. For example, an account left at the
     * default "2" returns false.
     */
    public static boolean isSecondaryAccount(String accNo) {
        return "1".equalsIgnoreCase(is_secondary_account.getCurrentValueWithObjectID(accNo));
    }

    /**
     * Compares the stored account type with the "vcp" code registered in
     * getAllPropertyConfigItems. Because the constant is the receiver, a null type returns false.
     */
    public static boolean isVcpAcnt(String accNo) {
        return "vcp".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    /**
     * Compares the stored account type with the "fixed" code. An account typed "normal", or one
     * with no type set, returns false.
     */
    public static boolean isFixedAcnt(String accNo) {
        return "fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    /**
     * The payer account number is the object ID, so each account can hold a different contract
     * number.
     */
    public static String getContractNo(String payAccNo) {
        return ContractNo.getCurrentValueWithObjectID(payAccNo);
    }

    /**
     * 按业务类型取代发合约号：0 工资，1 报销，5 业务支付，其余为其他代发
     */
    public static String getPayrollNo(String payAccNo, String businessType) {
        // Maps businessType to the matching contract setting. "0" selects salary, "1" selects
        // reimbursement and "5" selects business payment, and anything else falls through to
        // payroll_other. For example, businessType "3" or null returns the payroll_other value for
        // payAccNo. The constants are the receivers, so a null businessType cannot throw here.
        if ("0".equalsIgnoreCase(businessType)) {
            return payroll_salary.getCurrentValueWithObjectID(payAccNo);
        }
        if ("1".equalsIgnoreCase(businessType)) {
            return payroll_ticket.getCurrentValueWithObjectID(payAccNo);
        }
        if ("5".equalsIgnoreCase(businessType)) {
            return payroll_pay.getCurrentValueWithObjectID(payAccNo);
        }
        // This fallback covers every code not matched above. Adding a new payout kind means adding
        // its check before this line.
        return payroll_other.getCurrentValueWithObjectID(payAccNo);
    }

    /**
     * 联动支付方式
     */
    private static final PropertyConfigItem boocm_dc_isLinkpayToCompany = PropertyConfigItem.builder().key("boocm_dc_isLinkpayToCompany")
            .mlName(new MultiLangEnumBridge("联动支付方式", "BankBusinessConfig_110", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("联动支付方式:", "BankBusinessConfig_139", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("1)走下拨和对外支付 ：联动支付不走普通支付，(分为下拨和对外支付两笔支付)，默认方式;", "BankBusinessConfig_140", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("2)走对公 ：联动支付走对公支付(210201)，客户和银行之间有联动支付协议的.", "BankBusinessConfig_141", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("3)走普通付款 ：联动支付走普通支付，由银企平台判断走对公或对私.", "BankBusinessConfig_142", "ebg-aqap-banks-bocom-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("走下拨和对外支付", "BankBusinessConfig_111", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("走对公", "BankBusinessConfig_112", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("走普通付款", "BankBusinessConfig_113", "ebg-aqap-banks-bocom-dc")
            ))
            .sourceValues(Lists.newArrayList("linkpay", "linkpayToCompany", "linkpayToCommonPay"))
            .defaultValues(Lists.newArrayList("linkpay"))
            .mustInput(Boolean.TRUE)
            .isHide(true)
            .build();


    /**
     * A required global flag that defaults to false. isNeedSubSummary reads it with
     * getCurrentValueAsBoolean.
     */
    private static final PropertyConfigItem boocm_dc_isNeedSubSummary = PropertyConfigItem
            .builder()
            .key("boocm_dc_isNeedSubSummary")
            .mlName(new MultiLangEnumBridge("付款摘要是否需要截取", "BankBusinessConfig_114", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款摘要是否需要截取:", "BankBusinessConfig_143", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("1)否 ：不截取，默认方式;", "BankBusinessConfig_144", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("2)是 ：截取成长度不超过60的摘要", "BankBusinessConfig_145", "ebg-aqap-banks-bocom-dc")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * This item is the one that isIndividualSignTypeForOther reads. Unlike the neighbouring flags
     * it is not marked mustInput.
     */
    private static final PropertyConfigItem bocom_dc_individualSignTypeForOther = PropertyConfigItem.builder()
            .key("bocom_dc_individualSignTypeForOther")
            .mlName(new MultiLangEnumBridge("对私签约类型是否默认为代发其他款项", "BankBusinessConfig_115", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("对私签约类型是否默认为代发其他款项:", "BankBusinessConfig_146", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("1)否,默认方式;", "BankBusinessConfig_147", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("2)是", "BankBusinessConfig_148", "ebg-aqap-banks-bocom-dc")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .build();

    /**
     * Lists three interface codes, and all three are selected by default. It is typed as a salary
     * parameter, which places it in the same group as the three items that follow.
     */
    private static final PropertyConfigItem BOCOM_DC_SALARY_SELECT =
            PropertyConfigItem.builder()
                    .key("SALARY_SELECT")
                    .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_116", "ebg-aqap-banks-bocom-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_117", "ebg-aqap-banks-bocom-dc"),
                            new MultiLangEnumBridge("1)代发工资、报销差旅费、对私付款-实时(330009);", "BankBusinessConfig_149", "ebg-aqap-banks-bocom-dc"),
                            new MultiLangEnumBridge("2)跨行批量代发(210229);", "BankBusinessConfig_150", "ebg-aqap-banks-bocom-dc"),
                            new MultiLangEnumBridge("3)代发/对私支付 非实时(330003);", "BankBusinessConfig_151", "ebg-aqap-banks-bocom-dc")))
                    .sourceNames(Lists.newArrayList("330009", "210229", "330003"))
                    .sourceValues(Lists.newArrayList("330009", "210229", "330003"))
                    .defaultValues(Lists.newArrayList("330009", "210229", "330003"))
                    .mustInput(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * Readonly with a default of true, so the same-bank salary option is displayed as supported
     * and cannot be changed in the setting.
     */
    private static final PropertyConfigItem BOCOM_DC_SALARY_SAME_BANK =
            PropertyConfigItem.builder()
                    .key("SALARY_SAME_BANK")
                    .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_118", "ebg-aqap-banks-bocom-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_119", "ebg-aqap-banks-bocom-dc"),
                            new MultiLangEnumBridge("1)是;", "BankBusinessConfig_152", "ebg-aqap-banks-bocom-dc"),
                            new MultiLangEnumBridge("2)否;", "BankBusinessConfig_153", "ebg-aqap-banks-bocom-dc")))
                    .mlSourceNames(mlTrueFalseCN)
                    .sourceValues(trueFalseEN)
                    .defaultValues(defaultTrue)
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * Readonly with a default of true, matching the same-bank item but for cross-bank salary
     * payouts.
     */
    private static final PropertyConfigItem BOCOM_DC_SALARY_OTHER_BANK =
            PropertyConfigItem.builder()
                    .key("SALARY_OTHER_BANK")
                    .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_120", "ebg-aqap-banks-bocom-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_121", "ebg-aqap-banks-bocom-dc"),
                            new MultiLangEnumBridge("1)是;", "BankBusinessConfig_152", "ebg-aqap-banks-bocom-dc"),
                            new MultiLangEnumBridge("2)否;", "BankBusinessConfig_153", "ebg-aqap-banks-bocom-dc")))
                    .mlSourceNames(mlTrueFalseCN)
                    .sourceValues(trueFalseEN)
                    .defaultValues(defaultTrue)
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * A readonly per-batch count item. Its names, values and defaults are the same three strings:
     * "50", "500", "500".
     */
    private static final PropertyConfigItem BOCOM_DC_SALARY_BATCH_SIZE =

            PropertyConfigItem.builder()
                    .key("SALARY_BATCH_SIZE")
                    .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_122", "ebg-aqap-banks-bocom-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数:", "BankBusinessConfig_123", "ebg-aqap-banks-bocom-dc")))
                    .sourceNames(Lists.newArrayList("50", "500", "500"))
                    .sourceValues(Lists.newArrayList("50", "500", "500"))
                    .defaultValues(Lists.newArrayList("50", "500", "500"))
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * A readonly single-option item typed as a salary parameter. Its only value is "toBeAdd".
     */
    private static final PropertyConfigItem BOCOM_DC_SALARY_DETAIL =
            PropertyConfigItem.builder()
                    .key("SALARY_DETAIL")
                    .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_124", "ebg-aqap-banks-bocom-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_125", "ebg-aqap-banks-bocom-dc")))
                    .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_126", "ebg-aqap-banks-bocom-dc")))
                    .sourceValues(Lists.newArrayList("toBeAdd"))
                    .defaultValues(Lists.newArrayList("toBeAdd"))
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * Built the same way as SALARY_DETAIL, with one readonly "toBeAdd" option, but under its own
     * key and label.
     */
    private static final PropertyConfigItem BOCOM_DC_SALARY_DETAIL_BANK =
            PropertyConfigItem.builder()
                    .key("SALARY_DETAIL_BANK")
                    .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_127", "ebg-aqap-banks-bocom-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_128", "ebg-aqap-banks-bocom-dc")))
                    .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_126", "ebg-aqap-banks-bocom-dc")))
                    .sourceValues(Lists.newArrayList("toBeAdd"))
                    .defaultValues(Lists.newArrayList("toBeAdd"))
                    .readonly(true)
                    .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
                    .build();

    /**
     * 同笔付款单是否使用相同银行流水号
     */
    private static final PropertyConfigItem PAYMENT_FIX_SERIAL_NUM = PropertyConfigItem.builder().key("payment_fix_serial_num")
            .mlName(new MultiLangEnumBridge("同笔付款单是否使用相同银行流水号", "BankBusinessConfig_129", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("为了使用银行流水号加强重复付款检验，对于失败重新支付的场景，对于同一笔付款单提交给银行的多次付款指令使用相同流水号.", "BankBusinessConfig_130", "ebg-aqap-banks-bocom-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .build();

    /**
     * This method reads bocom_dc_isAddKDFlagToPay, which is declared at the end of the class. All
     * static initializers finish before any static method can run, so the field is already built
     * when this is called.
     */
    public static boolean isAddKDFlagToPay() {
        return bocom_dc_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    /**
     * Returns the item's current value as a boolean, which is false under its default.
     */
    public static boolean isNeedSubSummary() {
        return boocm_dc_isNeedSubSummary.getCurrentValueAsBoolean();
    }

    /**
     * 银行交易明细摘要取值
     */
    private static final PropertyConfigItem BOCOM_DC_DetailDesc = PropertyConfigItem.builder().key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_131", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_131", "ebg-aqap-banks-bocom-dc")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .build();


    /**
     * 跨行对私付款接口选择
     */
    private static final PropertyConfigItem PAYMENT_OTHER_INDIVIDUAL_CHOOSE = PropertyConfigItem.builder()
            .key("PAYMENT_OTHER_INDIVIDUAL_CHOOSE")
            .mlName(new MultiLangEnumBridge("跨行对私付款接口选择", "BankBusinessConfig_132", "ebg-aqap-banks-bocom-dc"))
            .desc(String.format(
                    ResManager.loadKDString("跨行对私付款接口选择：%1$s 1）跨行批量代发（210229），默认选项，该接口为代发接口，需要和银行确认签约类型，并补充账号附加属性内的合约号信息；%2$s 2）对外转账交易（210201），该接口支持对公付款及他行个人账号付款；%3$s", "BankBusinessConfig_154", "ebg-aqap-banks-bocom-dc"),
                    "", "", ""))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("跨行批量代发（210229）", "BankBusinessConfig_133", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("对外转账交易（210201）", "BankBusinessConfig_134", "ebg-aqap-banks-bocom-dc")))
            .sourceValues(Lists.newArrayList("210229", "210201"))
            .defaultValues(Lists.newArrayList("210229"))
            .mustInput(true)
            .build();

    /**
     * Reports the two link-pay modes this bank version offers, NATIVE_LINK_PAY and
     * ALLOCATION_AND_PAY. Each call builds a new mutable list.
     */
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(LinkPayConfig.NATIVE_LINK_PAY, LinkPayConfig.ALLOCATION_AND_PAY);
    }

    /**
     * 是否勾选支付加KD标记
     */
    private static final PropertyConfigItem bocom_dc_isAddKDFlagToPay = PropertyConfigItem.builder().key("bocom_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_135", "ebg-aqap-banks-bocom-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要进行KD标记：（用途，摘要内增加一段包含KD字样的字符，用于区分是否为银企付款；影响：会影响付款单摘要及电子回单摘要的展示）", "BankBusinessConfig_155", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("1)否 ：摘要不加入KD标记.默认方式;", "BankBusinessConfig_156", "ebg-aqap-banks-bocom-dc"),
                    new MultiLangEnumBridge("2)是 ：摘要加入KD标记.", "BankBusinessConfig_157", "ebg-aqap-banks-bocom-dc")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .build();


}
