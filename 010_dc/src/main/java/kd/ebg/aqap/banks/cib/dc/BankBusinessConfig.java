/*
 * Defines the bank-specific settings for the CIB_DC bank version, plus the static accessors other
 * code uses to read them. Each setting is a PropertyConfigItem built once as a static constant,
 * with a key, multilingual labels and descriptions, allowed values and defaults.
 * getAllPropertyConfigItems hands the framework the base-class extra items plus most of these
 * constants, then specialAccNoTypeMl attaches the account-type choices. At run time the static
 * getters read a constant's current value and return a boolean or a checked string. The
 * per-account items (firm code, contract id, merchant number) are read with an account number and
 * throw a service exception naming that account when the value is empty.
 */
package kd.ebg.aqap.banks.cib.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Toggle for adding a KD mark to payment summaries. Its option names, values and default come
     * from lists inherited from BankPropertyConfig, and isAddKDFlagToPay reads it as a boolean.
     */
    private static final PropertyConfigItem cib_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("cib_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_0", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要进行KD标记(" +
                    "用于智能对账和识别金蝶的付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加):", "BankBusinessConfig_60", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)否 ：摘要不加入KD标记.默认方式;", "BankBusinessConfig_61", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)是 ：摘要加入KD标记.", "BankBusinessConfig_62", "ebg-aqap-banks-cib-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Per-account value (isAccNo) with an empty default list, so nothing is set until someone
     * enters a firm code for an account. getFirmCodeByAcnt throws for any account left blank.
     */
    private static final PropertyConfigItem FIRMCODE = PropertyConfigItem.builder()
            .key("firm_code")
            .mlName(new MultiLangEnumBridge("批扣业务的收款单位的'单位编号'", "BankBusinessConfig_4", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("收款单位必须开通企业网上银行服务，且须到开户行办理相关委托收款手续，获取在我行系统内的托收单位编码与业务名称,才能做批扣业务.", "BankBusinessConfig_5", "ebg-aqap-banks-cib-dc")
            ))
            .defaultValues(Lists.newArrayList())
            .isAccNo(true)
            .build();
    /**
     * Per-account contract number with no default. getContractIdByAcnt reads it for the payer
     * account and throws when it is empty.
     */
    private static final PropertyConfigItem CONTRACTID = PropertyConfigItem.builder()
            .key("contract_id")
            .mlName(new MultiLangEnumBridge("批扣业务的付款方的'合同号'", "BankBusinessConfig_6", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("付款方必须在各自开户行进行委托业务关系登记，并将登记产生的多方协议号或合同号通知收款方;收款方在此进行合同号的维护,才能做批扣业务.", "BankBusinessConfig_7", "ebg-aqap-banks-cib-dc")
            ))
            .defaultValues(Lists.newArrayList())
            .isAccNo(true)
            .build();
    /**
     * Per-account merchant number with no default. getMrchnoByAcnt reads it for the paying account
     * and throws when it is empty.
     */
    private static final PropertyConfigItem MRCHNO = PropertyConfigItem.builder()
            .key("mrchno")
            .mlName(new MultiLangEnumBridge("代发其他接口的的'商户号'", "BankBusinessConfig_8", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发其他接口的的'商户号',做代发其他业务时此项必填", "BankBusinessConfig_9", "ebg-aqap-banks-cib-dc")
            ))
            .defaultValues(Lists.newArrayList())
            .isAccNo(true)
            .build();

    /**
     * Chooses between two allocation interfaces, and the stored value is the interface code
     * itself, with XPMTTRNRQ as the default. isAllocationToCompany compares the current value
     * against XFERTRNRQ, so only that choice switches the behaviour.
     */
    private static final PropertyConfigItem CIB_DC_ALLOCATION = PropertyConfigItem.builder()
            .key("cib_dc_allocation")
            .mlName(new MultiLangEnumBridge("划拨支付接口选择", "BankBusinessConfig_10", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("划拨支付接口选择:", "BankBusinessConfig_63", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)划拨集团支付接口：XPMTTRNRQ，默认方式", "BankBusinessConfig_64", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)划拨选择转账汇款接口：XFERTRNRQ", "BankBusinessConfig_65", "ebg-aqap-banks-cib-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("划拨集团支付接口", "BankBusinessConfig_14", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("划拨选择转账汇款接口", "BankBusinessConfig_15", "ebg-aqap-banks-cib-dc")))
            .sourceValues(Lists.newArrayList("XPMTTRNRQ", "XFERTRNRQ"))
            .defaultValues(Lists.newArrayList("XPMTTRNRQ"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Typed as a receipt parameter, with stored values XML or FILE. isReceiptMethod tests for XML,
     * so with the default FILE that method returns false.
     */
    private static final PropertyConfigItem CIB_DC_RECEIPT_FORMAT = PropertyConfigItem.builder()
            .key("RECEIPT_FORMAT")
            .mlName(new MultiLangEnumBridge("回单获取方式", "BankBusinessConfig_16", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("获取回单选用的方式:", "BankBusinessConfig_66", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)报文：通过XML报文获取回单信息通过套打模板生成，默认方式", "BankBusinessConfig_67", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)文件：通过获取银行推送的回单zip文件包获取，需要使用金蝶银企电子回单系统.", "BankBusinessConfig_68", "ebg-aqap-banks-cib-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("报文", "BankBusinessConfig_20", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("文件", "BankBusinessConfig_21", "ebg-aqap-banks-cib-dc")))
            .sourceValues(Lists.newArrayList("XML", "FILE"))
            .defaultValues(Lists.newArrayList("FILE"))
            .type(BankPropertyConfigType.RECEIPT_PARAM.getName())
            .build();

    /**
     * Salary interface choice, typed as a payment business parameter. isChooseNewSalary is true
     * only when ASYNPAYOFFTRNRQ is selected, so the default RPAYOFFTRNRQ keeps the other path.
     */
    private static final PropertyConfigItem CIB_DC_SALARY_INTERFACE = PropertyConfigItem.builder()
            .key("cib_dc_salary_interface")
            .mlName(new MultiLangEnumBridge("代发工资接口选择", "BankBusinessConfig_22", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发工资接口选择:", "BankBusinessConfig_69", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)工资发放（RPAYOFFTRNRQ），默认方式", "BankBusinessConfig_70", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)异步代发工资（ASYNPAYOFFTRNRQ）", "BankBusinessConfig_71", "ebg-aqap-banks-cib-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("工资发放（RPAYOFFTRNRQ）", "BankBusinessConfig_26", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("异步代发工资（ASYNPAYOFFTRNRQ）", "BankBusinessConfig_27", "ebg-aqap-banks-cib-dc")))
            .sourceValues(Lists.newArrayList("RPAYOFFTRNRQ", "ASYNPAYOFFTRNRQ"))
            .defaultValues(Lists.newArrayList("RPAYOFFTRNRQ"))
            .mustInput(Boolean.TRUE)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    /**
     * Its source values are wrapped in parentheses, for example "(RPAYOFFTRNRQ)", so they do not
     * equal the plain codes of CIB_DC_SALARY_INTERFACE. isChooseNewSalary therefore reads that
     * item, not this one.
     */
    private static final PropertyConfigItem cib_dc_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_28", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_29", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)代发工资(RPAYOFFTRNRQ);", "BankBusinessConfig_72", "ebg-aqap-banks-cib-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("代发工资(RPAYOFFTRNRQ)", "BankBusinessConfig_31", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("异步代发工资(ASYNPAYOFFTRNRQ)", "BankBusinessConfig_32", "ebg-aqap-banks-cib-dc")

            ))
            .sourceValues(Lists.newArrayList("(RPAYOFFTRNRQ)", "(ASYNPAYOFFTRNRQ)"))
            .defaultValues(Lists.newArrayList("(RPAYOFFTRNRQ)"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Read-only and defaulting to the true option, so the same-bank salary support is shown rather
     * than edited. The cross-bank item below follows the same pattern.
     */
    private static final PropertyConfigItem cib_dc_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_33", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_34", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_73", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_74", "ebg-aqap-banks-cib-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Cross-bank counterpart of the previous item: read-only, defaulting to true, and grouped
     * under the salary parameters.
     */
    private static final PropertyConfigItem cib_dc_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_37", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_38", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_73", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_74", "ebg-aqap-banks-cib-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Fixed at a single option, the string "100", and read-only, so the per-batch count shown for
     * salary payments cannot be changed from this screen.
     */
    private static final PropertyConfigItem cib_dc_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_39", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数:", "BankBusinessConfig_40", "ebg-aqap-banks-cib-dc")))
            .sourceNames(Lists.newArrayList("100"))
            .sourceValues(Lists.newArrayList("100"))
            .defaultValues(Lists.newArrayList("100"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * Both summary-detail items carry only the placeholder value tobeAdd and are read-only. They
     * are not added to the list that getAllPropertyConfigItems returns.
     */
    private static final PropertyConfigItem cib_dc_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_41", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_42", "ebg-aqap-banks-cib-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_43", "ebg-aqap-banks-cib-dc")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    private static final PropertyConfigItem cib_dc_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_44", "ebg-aqap-banks-cib-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_45", "ebg-aqap-banks-cib-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_43", "ebg-aqap-banks-cib-dc")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Returns the raw current receipt format, XML or FILE. isReceiptMethod builds its check on
     * this value.
     */
    public static String getReceiptFormat() {
        return CIB_DC_RECEIPT_FORMAT.getCurrentValue();
    }

    /**
     * Reads the merchant number with the payer account as the object id. An empty value raises a
     * service exception whose localized text names the account. For example, account 123 with
     * nothing stored yields a message asking to maintain the merchant number for [123].
     */
    public static String getMrchnoByAcnt(String accNo) throws EBServiceException {
        String mrchno = MRCHNO.getCurrentValueWithObjectID(accNo);
        if (StringUtils.isEmpty(mrchno)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("代发其他：付款方账号[%s]对应的'商户号'为空,请进行维护.", "BankBusinessConfig_52", "ebg-aqap-banks-cib-dc"), accNo));
        }
        return mrchno;
    }

    /**
     * Same lookup-and-check pattern, using the collecting account. An empty firm code stops the
     * batch-debit payment with an error naming that account.
     */
    public static String getFirmCodeByAcnt(String accNo) throws EBServiceException {
        String firmcode = FIRMCODE.getCurrentValueWithObjectID(accNo);
        if (StringUtils.isEmpty(firmcode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("批扣业务付款：获取收款方(委托收款方)账号[%s]对应的'单位编号'为空,请进行维护.", "BankBusinessConfig_54", "ebg-aqap-banks-cib-dc"), accNo));
        }
        return firmcode;
    }

    /**
     * Same pattern for the paying account's contract number. An empty value raises a service
     * exception instead of returning an empty string.
     */
    public static String getContractIdByAcnt(String accNo) throws EBServiceException {
        String contractid = CONTRACTID.getCurrentValueWithObjectID(accNo);
        if (StringUtils.isEmpty(contractid)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("批扣业务付款：获取付款方（被托收方）账号[%s]对应的'合同号'为空,请进行维护.", "BankBusinessConfig_56", "ebg-aqap-banks-cib-dc"), accNo));
        }
        return contractid;
    }

    /**
     * Converts the KD-mark setting to a boolean through the item's own conversion, so callers
     * never parse the stored string themselves.
     */
    public static boolean isAddKDFlagToPay() throws EBServiceException {
        return cib_dc_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    /**
     * Bill issuance mode, with stored values online and normal and a default of online. Unlike the
     * interface selectors, it sets no mustInput and no type.
     */
    private static final PropertyConfigItem CIB_DC_ISONLINE = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("银票出票方式", "BankBusinessConfig_46", "ebg-aqap-banks-cib-dc"))
            .key("CIB_DC_ISONLINE")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银票出票方式:", "BankBusinessConfig_75", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("1)在线融资出票，默认采用", "BankBusinessConfig_76", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("2)普通出票", "BankBusinessConfig_77", "ebg-aqap-banks-cib-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("在线融资出票", "BankBusinessConfig_50", "ebg-aqap-banks-cib-dc"),
                    new MultiLangEnumBridge("普通出票", "BankBusinessConfig_51", "ebg-aqap-banks-cib-dc")
            ))
            .sourceValues(Lists.newArrayList("online", "normal"))
            .defaultValues(Lists.newArrayList("online"))
            .build();

    /**
     * Exact, case-sensitive match on "online", so any other stored value, including normal, gives
     * false.
     */
    public static boolean isOnlineRegister() {
        return "online".equals(CIB_DC_ISONLINE.getCurrentValue());
    }

    /**
     * Fixed version id that ties this settings class to the CIB_DC bank version.
     */
    public String getBankVersionID() {
        return "CIB_DC";
    }


    /**
     * Starts from the list the base class builds and appends twelve of this class's items in the
     * order given. The caller receives that same mutable list.
     */
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems();
        list.addAll(Lists.newArrayList(cib_dc_isAddKDFlagToPay, FIRMCODE, CONTRACTID,
                MRCHNO, CIB_DC_ALLOCATION, CIB_DC_RECEIPT_FORMAT, CIB_DC_ISONLINE, cib_dc_SALARY_SELECT,cib_dc_SALARY_SAME_BANK,
                cib_dc_SALARY_OTHER_BANK,cib_dc_SALARY_BATCH_SIZE,
                CIB_DC_SALARY_INTERFACE));
        // Runs after all items are in place and registers the account-type choices normal and
        // fixed, with their localized labels, on the assembled list.
        specialAccNoTypeMl(list, Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_58", "ebg-aqap-banks-cib-dc"),
                new MultiLangEnumBridge("定期户", "BankBusinessConfig_59", "ebg-aqap-banks-cib-dc")), Lists.newArrayList("normal", "fixed"));
        return list;
    }

    /**
     * True only when the transfer remittance interface XFERTRNRQ is chosen, ignoring case. The
     * default XPMTTRNRQ gives false.
     */
    public static boolean isAllocationToCompany() {
        return "XFERTRNRQ".equalsIgnoreCase(CIB_DC_ALLOCATION.getCurrentValue());
    }

    /**
     * True only when the receipt format is XML, ignoring case. FILE, the default, gives false.
     */
    public static boolean isReceiptMethod() {
        return getReceiptFormat().equalsIgnoreCase("XML");
    }

    /**
     * True only when the asynchronous salary interface ASYNPAYOFFTRNRQ is selected, ignoring case.
     * The default RPAYOFFTRNRQ gives false.
     */
    public static boolean isChooseNewSalary() {
        return "ASYNPAYOFFTRNRQ".equalsIgnoreCase(CIB_DC_SALARY_INTERFACE.getCurrentValue());
    }

}
