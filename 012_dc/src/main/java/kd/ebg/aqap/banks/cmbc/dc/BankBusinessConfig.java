/*
 * Defines the bank-specific settings for the CMBC_DC bank version as static PropertyConfigItem
 * objects, and provides static helpers that read their current values so payment code can choose
 * interfaces, routes and payee or account types. getAllPropertyConfigItems builds the list the
 * framework works with: the inherited additional items, then fifteen of the items declared here,
 * with account-type options attached by specialAccNoTypeMl. Each helper compares a current value
 * with the literals given in that item's sourceValues or in the account-type list, so a stored
 * value and its helper must change together.
 */
package kd.ebg.aqap.banks.cmbc.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 银行定制化配置
 */
public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Parent-account setting for pool accounts, marked as an account-number item; its default is
     * null, so it may be left empty, and getUpAccNo reads it per account through
     * getCurrentValueWithObjectID.
     */
    private static final PropertyConfigItem CMBC_DC_UPACCNO = PropertyConfigItem.builder()
            .key("CMBC_DC_UPACCNO")
            .mlName(new MultiLangEnumBridge("资金池账户母账户", "BankBusinessConfig_4", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("资金池账户的母账户", "BankBusinessConfig_5", "ebg-aqap-banks-cmbc-dc")))
            .defaultValues(null) // 可以不配置
            .isAccNo(true)
            .build();

    /**
     * Two-choice item stored as "linkpayToCompany" or "linkpay"; islinkpayToCompanyPay returns
     * true only for the first value, so the default "linkpay" yields false. It is hidden yet still
     * required.
     */
    private static final PropertyConfigItem cmbc_dc_isLinkpayToCompany = PropertyConfigItem.builder()
            .key("cmbc_dc_isLinkpayToCompany")
            .mlName(new MultiLangEnumBridge("联动支付是否需要走对公支付", "BankBusinessConfig_8", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("联动支付是否需要走对公支付:",
                            "BankBusinessConfig_70", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是 ：联动支付走对公支付(Xfer)，客户和银行之间有联动支付协议的",
                            "BankBusinessConfig_71", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否 ：联动支付不走对公支付，分为下拨和对外支付两笔支付，默认方式",
                            "BankBusinessConfig_72", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_2", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_3", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("linkpayToCompany", "linkpay"))
            .defaultValues(Lists.newArrayList("linkpay"))
            .mustInput(Boolean.TRUE)
            .isHide(Boolean.TRUE)
            .build();

    /**
     * Stored values are "addKDFlag" and "normal"; isAddKDFlagToPay returns true only for
     * "addKDFlag", so the default "normal" leaves the summary unmarked.
     */
    private static final PropertyConfigItem cmbc_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("cmbc_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_12", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要进行KD标记(摘要中加入KD标记,区分付款是否由银企发起):",
                            "BankBusinessConfig_73", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是 ：摘要加入KD标记",
                            "BankBusinessConfig_74", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否 ：摘要不加入KD标记，默认方式",
                            "BankBusinessConfig_75", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_2", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_3", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("addKDFlag", "normal"))
            .defaultValues(Lists.newArrayList("normal"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Prefixes are entered as one comma-separated text value; getPayeeAcctType splits it and
     * matches the payee account number against each prefix, returning "1" on a hit and "2"
     * otherwise. The default value already holds a list of prefixes, so matching is active before
     * anyone edits it.
     */
    private static final PropertyConfigItem inner_bank_cardno_prefix_list = PropertyConfigItem.builder()
            .key("inner_bank_cardno_prefix_list")
            .mlName(new MultiLangEnumBridge("民生行内卡号前缀列表", "BankBusinessConfig_16", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支持添加多个值，值之间使用逗号','分隔，不支持换行分隔", "BankBusinessConfig_76", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("配置后，如果'收款账号'值与该列表中的前缀匹配，同行对私单笔费用报销(CostReimb,CostReimbGroup)", "BankBusinessConfig_77", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("交易认为是对卡号支付‘1’；不匹配则处理为对折支付‘2’", "BankBusinessConfig_78", "ebg-aqap-banks-cmbc-dc")))
            .minValueNum(0)
            .maxValueNum(1024)
            .inputType(ConfigInputType.TEXTAREA.name())
            .defaultValues(Lists.newArrayList("415599,622622,622615,622616,622617,622618,622619,622620,421393,427570,427571,421865,472067,472068,488888,621691"))
            .build();

    /**
     * Company sub-account list; the default is an empty list, so isCompanySubAc returns false for
     * every account until entries are added. Each stored value may itself hold several
     * comma-separated numbers.
     */
    private static final PropertyConfigItem inner_bank_subac_list = PropertyConfigItem.builder()
            .key("inner_bank_subac_list")
            .mlName(new MultiLangEnumBridge("民生行公司子账户池", "BankBusinessConfig_20", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支持添加多个值，值之间使用逗号','分隔，支持换行分隔", "BankBusinessConfig_79", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("配置后，如果付款账号能匹配，则认为是公司子账号", "BankBusinessConfig_80", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("在对行内付款时，将调用操作子公司账户单笔费用报销(CostReimbGroup)接口", "BankBusinessConfig_23", "ebg-aqap-banks-cmbc-dc")))
            .minValueNum(0)
            .maxValueNum(1024)
            .inputType(ConfigInputType.TEXTAREA.name())
            .defaultValues(Lists.newArrayList())
            .build();

    /**
     * Stored as the strings "true"/"false"; isCompany2Batch compares with "true" ignoring case, so
     * the default "true" sends company payments through the batch interface.
     */
    private static final PropertyConfigItem cmbc_dc_is2BatchPay = PropertyConfigItem.builder()
            .key("cmbc_dc_is2BatchPay")
            .mlName(new MultiLangEnumBridge("对公支付是否使用批量接口", "BankBusinessConfig_24", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("对公支付(Xfer)是否使用批量接口(batchXfer):",
                            "BankBusinessConfig_81", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是 ：对公支付走批量支付接口.默认方式;", "BankBusinessConfig_82", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否 ：对公支付不走批量支付接口.", "BankBusinessConfig_83", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_2", "ebg-aqap-banks-cmbc-dc"),
                                              new MultiLangEnumBridge("否", "BankBusinessConfig_3", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("true"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Read with Boolean.parseBoolean, so only "true" (any case) turns it on; the default "false"
     * and any other text give false.
     */
    private static final PropertyConfigItem cmbc_dc_useOnline = PropertyConfigItem.builder()
            .key("cmbc_dc_useOnline")
            .mlName(new MultiLangEnumBridge("对公对私是否使用制单转账交易接口", "BankBusinessConfig_28", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("对公对私是否使用制单转账交易接口(TransferXfer)",
                            "BankBusinessConfig_84", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是 ：使用制单转账交易接口,网银审批接口",
                            "BankBusinessConfig_85", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否 ：不使用制单转账交易接口，默认方式",
                            "BankBusinessConfig_31", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_2", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_3", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Defaults to "true", so cross-bank individual payments use the batch interface unless set to
     * "false"; isDiffBankIndividual2Batch parses it with Boolean.parseBoolean.
     */
    private static final PropertyConfigItem cmbc_dc_isDiffBankIndividual2BatchPay = PropertyConfigItem.builder()
            .key("cmbc_dc_isDiffBankIndividual2BatchPay")
            .mlName(new MultiLangEnumBridge("跨行对私支付是否使用批量接口", "BankBusinessConfig_32", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("跨行对私支付是否使用批量接口:", "BankBusinessConfig_86", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是 ：跨行对私支付走批量支付接口(batchXfer)，默认方式",
                            "BankBusinessConfig_87", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否 ：跨行对私支付不走批量支付接口，走转账接口(Xfer)",
                            "BankBusinessConfig_35", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_2", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_3", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("true"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Only the true/false choice is stored here; isCyberFlag reports it, and the route codes and
     * amount split in the description are chosen by the payment code that calls isCyberFlag.
     */
    private static final PropertyConfigItem cmbc_dc_localflag = PropertyConfigItem.builder()
            .key("cmbc_dc_localflag")
            .mlName(new MultiLangEnumBridge("汇款路由", "BankBusinessConfig_36", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("1)是：使用网银互联汇路(虚账户批量付款(B2EVirtualBatchXfer)和批量付款(batchXfer)字段 fileContent中汇路字段为11)", "BankBusinessConfig_88", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否：使用小额汇路(虚账户批量付款(B2EVirtualBatchXfer)和批量付款(batchXfer)字段 fileContent中汇路字段为6)，默认方式;", "BankBusinessConfig_89", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("当使用网银互联汇路时，若付款金额小于五万元，虚账户对外转账(B2EVirtualAcctTransToEntAcct)的PayChannel字段为3，联动支付交易(topXfer)、网银审批转账交易(TransferXfer)和转账交易(Xfer)的localFlag字段为5；", "BankBusinessConfig_90", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("若付款大于五万元，虚账户对外转账(B2EVirtualAcctTransToEntAcct)的PayChannel字段为1，联动支付交易(topXfer)、网银审批转账交易(TransferXfer)和转账交易(Xfer)的localFlag字段为3", "BankBusinessConfig_91", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("当使用小额汇路时，若付款金额小于五万元，虚账户对外转账(B2EVirtualAcctTransToEntAcct)的PayChannel字段为2，联动支付交易(topXfer)、网银审批转账交易(TransferXfer)和转账交易(Xfer)的localFlag字段为2；", "BankBusinessConfig_92", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("若付款大于五万元，虚账户对外转账(B2EVirtualAcctTransToEntAcct)的PayChannel字段为1，联动支付交易(topXfer)、网银审批转账交易(TransferXfer)和转账交易(Xfer)的localFlag字段为3", "BankBusinessConfig_91", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_2", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_3", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Option names, values and default come from the shared lists inherited from
     * BankPropertyConfig rather than local lists, and the value is read with
     * getCurrentValueAsBoolean. Unlike most items here it is not marked as required.
     */
    private static final PropertyConfigItem cmbc_dc_isSalary2NewInterface = PropertyConfigItem.builder()
            .key("cmbc_dc_isSalary2NewInterface")
            .mlName(new MultiLangEnumBridge("代发是否使用新接口", "BankBusinessConfig_42", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发是否使用新接口:", "BankBusinessConfig_93", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是 ：代发使用新接口(batchCostReimbNew)，",
                            "BankBusinessConfig_94", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否 ：代发使用旧接口(batchCostReimb)，默认方式",
                            "BankBusinessConfig_45", "ebg-aqap-banks-cmbc-dc")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .build();

    /**
     * Salary-payment item grouped by the PAY_FOR_SALARY_PARAM type with the other SALARY_ keys;
     * both interfaces are selected by default, so it holds several values at once.
     */
    private static final PropertyConfigItem CMBC_DC_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_46", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_47", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)转账交易(Xfer);",
                            "BankBusinessConfig_95", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)转账交易(CostReimbGroup);",
                            "BankBusinessConfig_96", "ebg-aqap-banks-cmbc-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("转账交易(Xfer)", "BankBusinessConfig_50", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("转账交易(CostReimbGroup)", "BankBusinessConfig_51", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("Xfer", "CostReimbGroup"))
            .defaultValues(Lists.newArrayList("Xfer", "CostReimbGroup"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * Read-only salary flag fixed at the shared true default; the next item follows the same
     * pattern for cross-bank payroll.
     */
    private static final PropertyConfigItem CMBC_DC_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_52", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_53", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_97", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_98", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Same shape as the same-bank flag: shared true/false lists, default true, read-only, grouped
     * under PAY_FOR_SALARY_PARAM.
     */
    private static final PropertyConfigItem CMBC_DC_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_56", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_57", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_97", "ebg-aqap-banks-cmbc-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_98", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Batch size fixed at one per batch; names, values and defaults each hold "1" twice, and the
     * item is read-only.
     */
    private static final PropertyConfigItem CMBC_DC_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_58", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数:", "BankBusinessConfig_59", "ebg-aqap-banks-cmbc-dc")))
            .sourceNames(Lists.newArrayList("1", "1"))
            .sourceValues(Lists.newArrayList("1", "1"))
            .defaultValues(Lists.newArrayList("1", "1"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Read-only placeholder whose only option and default is "tobeAdd"; the next item repeats this
     * for bank-side details.
     */
    private static final PropertyConfigItem CMBC_DC_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_60", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_61", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Same placeholder as SALARY_DETAIL, with a single read-only "tobeAdd" option under the salary
     * type.
     */
    private static final PropertyConfigItem CMBC_DC_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_63", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_64", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-cmbc-dc")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Required item whose shared true/false default is false, so a resubmitted payment gets a new
     * serial number unless this is set to true.
     */
    private static final PropertyConfigItem PAYMENT_FIX_SERIAL_NUM = PropertyConfigItem.builder()
            .key("payment_fix_serial_num")
            .mlName(new MultiLangEnumBridge("同笔付款单是否使用相同银行流水号", "BankBusinessConfig_65", "ebg-aqap-banks-cmbc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("为了使用银行流水号加强重复付款检验，对于失败重新支付的场景，对于同一笔付款单提交给银行的多次付款指令使用相同流水号.", "BankBusinessConfig_66", "ebg-aqap-banks-cmbc-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .build();

    @Override
    public String getBankVersionID() {
        return "CMBC_DC";
    }

    // 获取所有的配置项
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The inherited additional items come first and the bank items are appended after them, so
        // the returned list keeps that order.
        List<PropertyConfigItem> bankProp = this.getBankAddtionalPropertyConfigItems();
        bankProp.addAll(Lists.newArrayList(
                PAYMENT_FIX_SERIAL_NUM,
                CMBC_DC_UPACCNO,
                cmbc_dc_isLinkpayToCompany,
                cmbc_dc_isAddKDFlagToPay,
                inner_bank_cardno_prefix_list,
                inner_bank_subac_list,
                cmbc_dc_is2BatchPay,
                cmbc_dc_useOnline,
                cmbc_dc_isDiffBankIndividual2BatchPay,
                cmbc_dc_localflag,
                cmbc_dc_isSalary2NewInterface,
                CMBC_DC_SALARY_SELECT,
                CMBC_DC_SALARY_SAME_BANK,
                CMBC_DC_SALARY_OTHER_BANK,
                CMBC_DC_SALARY_BATCH_SIZE
                ));

        // Account-type display names paired by position with sourceValues below: normal, cash
        // pool, fixed, virtual, margin. Both lists must stay the same length and order.
        List<MultiLangEnumBridge> sourceNames =
                Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_67", "ebg-aqap-banks-cmbc-dc"),
                                   new MultiLangEnumBridge("实体现金池", "BankBusinessConfig_68", "ebg-aqap-banks-cmbc-dc"),
                        new MultiLangEnumBridge("定期户", "BankBusinessConfig_69", "ebg-aqap-banks-cmbc-dc"),
                        new MultiLangEnumBridge("虚拟账户", "BankBusinessConfig_0", "ebg-aqap-banks-cmbc-dc"),
                        new MultiLangEnumBridge("保证金账户", "BankBusinessConfig_6", "ebg-aqap-banks-cmbc-dc"));
        // isFixedAcnt, isVirtualAccount and isMarginAccount compare stored account types with
        // "fixed", "virtual" and "margin", so renaming any of these values would make those
        // helpers return false.
        List<String> sourceValues = Lists.newArrayList("normal", "cashpool", "fixed","virtual", "margin");

        // Passes the list together with the paired names and values, so the account-type choices
        // are applied to the same list that is returned.
        BankPropertyConfig.specialAccNoTypeMl(bankProp, sourceNames, sourceValues);

        return bankProp;
    }

    /**
     * Case-insensitive match with the first sourceValue; "linkpay" or any other value gives false.
     */
    public static boolean islinkpayToCompanyPay() throws EBServiceException {
        return "linkpayToCompany".equalsIgnoreCase(cmbc_dc_isLinkpayToCompany.getCurrentValue());
    }

    /**
     * Uses the framework's boolean reading of the value; the item's default gives false, meaning
     * the old salary interface.
     */
    public static boolean isSalary2NewInterface() throws EBServiceException {
        return cmbc_dc_isSalary2NewInterface.getCurrentValueAsBoolean();
    }

    /**
     * Boolean.parseBoolean gives true only for "true" ignoring case, so an unset or malformed
     * value gives false.
     */
    public static boolean isUseOnlinePay() throws EBServiceException {
        return Boolean.parseBoolean(cmbc_dc_useOnline.getCurrentValue());
    }

    /**
     * True only when the stored value is "addKDFlag", case ignored; the default "normal" gives
     * false.
     */
    public static boolean isAddKDFlagToPay() throws EBServiceException {
        return "addKDFlag".equalsIgnoreCase(cmbc_dc_isAddKDFlagToPay.getCurrentValue());
    }

    /**
     * Compares with "true" ignoring case; the default is "true", so this returns true until it is
     * changed.
     */
    public static boolean isCompany2Batch() throws EBServiceException {
        return "true".equalsIgnoreCase(cmbc_dc_is2BatchPay.getCurrentValue());
    }

    /**
     * Parsed with Boolean.parseBoolean; the item defaults to "true", so batch use is on unless set
     * to "false".
     */
    public static boolean isDiffBankIndividual2Batch(){
        return Boolean.parseBoolean(cmbc_dc_isDiffBankIndividual2BatchPay.getCurrentValue());
    }

    /**
     * True means the online-banking route from the localflag description and false the
     * small-amount route, which is the default.
     */
    public static boolean isCyberFlag(){
        return Boolean.parseBoolean(cmbc_dc_localflag.getCurrentValue());
    }

    /**
     * Returns "1" (card) when the payee number starts with any configured prefix, else "2"
     * (passbook). Example: "6226221234567" starts with the default prefix "622622" and returns
     * "1"; "6200001" matches none and returns "2".
     */
    public static String getPayeeAcctType(String oppAccNo) {
        // A null or empty payee number returns the default "2" before the configuration is read.
        if(StringUtils.isEmpty(oppAccNo)){
            return "2";// 对折，默认
        }
        // If no value is set the null check below is skipped, and the method falls through to "2".
        String values = inner_bank_cardno_prefix_list.getCurrentValue();
        if(null != values){
            // The regex splits on either the ASCII comma or the full-width comma. Line breaks do
            // not split, so each prefix must be separated by a comma.
            String[] lines = values.split(",|，");
            for(int i=0;i<lines.length;i++){
                // Each entry is trimmed before use, and blank entries such as those made by ",,"
                // or a trailing comma are skipped, so they never match every number.
                if (!StringUtils.isEmpty(lines[i].trim()) && oppAccNo.startsWith(lines[i].trim())) {
                    return "1";// 对卡号
                }
            }
        }
        // Reached when the config is null or no prefix matches.
        return "2";
    }

    /**
     * True only when accNo equals one configured entry exactly, ignoring case and surrounding
     * spaces; prefixes do not count. Example: values ["1001,1002", "1003"] with accNo "1003"
     * returns true, and "100" returns false.
     */
    public static boolean isCompanySubAc(String accNo) {
        // Unlike the prefix list, every stored value is read through getCurrentValues, and each
        // one is split again on either comma.
        List<String> values = inner_bank_subac_list.getCurrentValues();
        if(null != values){
            for(int j=0;j<values.size();j++){
                String[] lines = values.get(j).split(",|，");
                for (int i = 0; i < lines.length; i++) {
                    // accNo is used only after an entry passes the empty check, so it must be
                    // non-null whenever any entries are configured.
                    if (!StringUtils.isEmpty(lines[i]) && accNo.equalsIgnoreCase(lines[i].trim())) {
                        return true;
                    }
                }
            }
        }
        // Also returned when nothing is configured.
        return false;
    }

    /**
     * True when the account's configured type is "virtual", one of the account-type values
     * registered in getAllPropertyConfigItems.
     */
    public static boolean isVirtualAccount(String accNo){
        return "virtual".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    /**
     * Reads the parent-account item keyed by the given account number; the item has no default, so
     * it may come back empty when nothing is set for that account.
     */
    public static String getUpAccNo(String accNo) {
        return CMBC_DC_UPACCNO.getCurrentValueWithObjectID(accNo);
    }

    /**
     * True when the account's configured type is "margin"; any other type, including "normal" and
     * "cashpool", gives false.
     */
    public static boolean isMarginAccount(String accNo){
        return "margin".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }
    /**
     * True when the account's configured type is "fixed"; comparison ignores case like the other
     * account-type checks.
     */
    public static boolean isFixedAcnt(String accNo){
        return "fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    /**
     * Offers two link-payment modes: allocation followed by a separate payment, and native link
     * pay.
     */
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY,LinkPayConfig.NATIVE_LINK_PAY);
    }
}
