/*
 * Describes the configurable options for the ABC_DC bank channel and exposes static getters that
 * turn their current values into the flags and lists the payment, collection, salary, receipt and
 * note-pool code reads. Each option is a static PropertyConfigItem built once with a key, display
 * texts, allowed values and a default. getAllPropertyConfigItems hands the selected items to the
 * framework, which presents and stores them. The getters read the items' current values back.
 * Because the items are static, every instance and caller shares one set of current values.
 * setNotePoolMembersInfo writes into the note-pool item that the note-pool getters then read.
 */
package kd.ebg.aqap.banks.abc.dc;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the framework's BankPropertyConfig, so inherited helpers such as the true/false value
 * lists, the account-type support and getAccNoType come from the base class.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    protected final Logger logger = LoggerFactory.getLogger(BankBusinessConfig.class);

    /**
     * The two front-end choices offered by ABC_DC_FRONTSWITCH. getABC_DC_Front returns one of
     * these strings, so callers compare against these constants rather than literals.
     */
    public static final String ABC_EB_FRONT = "front_abc_eb";
    public static final String ABC_DC_FRONT = "front_abc_dc";
    public static final String SHANGHAISALARY = "shanghaisalary";
    public static final String BATHSALARY = "bathsalary";
    /**
     * The stored value of the "no" choice of the Shanghai batch option. isShangHaiPaybatch treats
     * anything other than "shanghaiPayBatch" as ordinary payment.
     */
    public static final String NORMALPAY = "normalpay";
    /**
     * Used as the key of the receipt push option, so code that needs the key by name can refer to
     * this constant.
     */
    public static final String IS_PUSHED_FROM_MASTER = "isPushedFromMaster";

    /**
     * The version ID "ABC_DC" ties this configuration to its bank channel, and it also appears in
     * the front-end choice labels.
     */
    @Override
    public String getBankVersionID() {
        return "ABC_DC";
    }

    /**
     * Builds the list of options the framework shows and stores for this channel. It starts from
     * the base class's additional items and adds the account-type choices. It then appends the
     * items below in a fixed order.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The true argument is passed to the base helper, and the returned list is added to in
        // place rather than copied.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(true);

        // Registers account types by pairing the three display names with the stored values
        // "normal", "fixed" and "aggregators" by position. isAggregatorsAcnt later matches the
        // stored value "aggregators", so renaming a value here changes that check.
        specialAccNoTypeMl(list,
                Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_71", "ebg-aqap-banks-abc-dc"),
                                new MultiLangEnumBridge("定期户", "BankBusinessConfig_72", "ebg-aqap-banks-abc-dc"),
                                new MultiLangEnumBridge("归集户", "BankBusinessConfig_73", "ebg-aqap-banks-abc-dc")),
                Lists.newArrayList("normal", "fixed", "aggregators"));

        // Only items in this list are exposed to the framework. An item declared below but not
        // added here keeps its defaults, and its getters never see a user-entered value.
        list.addAll(Lists.newArrayList(ABC_DC_GroupAcntPool, ABC_DC_InnerAcntPool, ABC_DC_NotePoolInfo, ABC_DC_FRONTSWITCH,
                abc_dc_isAddKDFlagToPay, abc_dc_payStateTrans, ABC_DC_ISALLOCATIONTOCOMPANY, ABC_DC_ISSHANGHAIPAYBATCH, ABC_DC_ISTRANS2BATCHPAY,
                ABC_DC_INCOMEINTERFACE, ABC_DC_INCOMERECINDWAY, ABC_DC_SALARYBATCHSIZE, ABC_DC_INCOME_NVOUCHERTYPE, ABC_DC_INCOME_NFACCNO,
                ABC_DC_PAYTRANSCODE, ABC_DC_PUSH_WAY, ABC_DC_SALARY_SELECT, ABC_DC_SALARY_SAME_BANK, ABC_DC_SALARY_OTHER_BANK, ABC_DC_SALARY_BATCH_SIZE,
                ABC_DC_CQRT71_PARSER, ABC_DC_DetailDesc));
        return list;
    }

    /**
     * Multi-valued list of group account numbers. isGroupAcntPoolTransfer and
     * getCompanyAccountPool read it. The value count is bounded by minValueNum 0 and maxValueNum
     * 200.
     */
    private static final PropertyConfigItem ABC_DC_GroupAcntPool = PropertyConfigItem.builder()
            .key("ABC_DC_GroupAcntPool")
            .mlName(new MultiLangEnumBridge("集团账户池", "BankBusinessConfig_0", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("集团账户进行付款，先与集团账户池账号进行匹配来判断走哪个接口。", "BankBusinessConfig_1", "ebg-aqap-banks-abc-dc")))
            .minValueNum(0)
            .maxValueNum(200)
            .type(BankPropertyConfigType.COMMON_PARAM.getName())
            .build();

    /**
     * Account pool read by isInnerPoolTransfer. Payments into these accounts need the cross-bank
     * flag even though both sides are at the same bank.
     */
    private static final PropertyConfigItem ABC_DC_InnerAcntPool = PropertyConfigItem.builder()
            .key("ABC_DC_InnerAcntPool")
            .mlName(new MultiLangEnumBridge("农行内部结算账号池", "BankBusinessConfig_2", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("农行内部结算账号池，结算账号对此类账号付款时,即使同是农行也需要设置跨行标识。", "BankBusinessConfig_3", "ebg-aqap-banks-abc-dc")))
            .minValueNum(0)
            .maxValueNum(200)
            .type(BankPropertyConfigType.COMMON_PARAM.getName())
            .build();

    /**
     * Holds one entry per note-pool member. getNotePoolInfo finds an entry by the member name at
     * its start, so each entry must begin with the member name.
     */
    private static final PropertyConfigItem ABC_DC_NotePoolInfo = PropertyConfigItem.builder()
            .key("ABC_DC_NotePoolInfo")
            .mlName(new MultiLangEnumBridge("农行电票集团成员信息池", "BankBusinessConfig_4", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("配置农行持票成员名称与id，在做票据池交易时需要。与农行签约票据池业务农行提供id", "BankBusinessConfig_5", "ebg-aqap-banks-abc-dc")))
            .minValueNum(0)
            .maxValueNum(200)
            .type(BankPropertyConfigType.COMMON_PARAM.getName())
            .build();


    /**
     * Mandatory single choice between the two front-end constants, defaulting to ABC_DC_FRONT. The
     * stored value is one of the constant strings, not the display label.
     */
    private static final PropertyConfigItem ABC_DC_FRONTSWITCH = PropertyConfigItem.builder()
            .key("ABC_DC_FRONTSWITCH")
            .mlName(new MultiLangEnumBridge("农行前置机配置", "BankBusinessConfig_6", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("当银行前置机切换时需要,将此配置成相应的前置机。", "BankBusinessConfig_7", "ebg-aqap-banks-abc-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("农行公网版前置机（ABC_DC）", "BankBusinessConfig_8", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("农行直联版前置机（ABC_EB）", "BankBusinessConfig_9", "ebg-aqap-banks-abc-dc")))

            .sourceValues(Lists.newArrayList(ABC_DC_FRONT,ABC_EB_FRONT))
            .defaultValues(Lists.newArrayList(ABC_DC_FRONT))
            .type(BankPropertyConfigType.COMMON_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Chooses the status-sync transaction, and defaults to CQRT71. isUseCQRT71 is true only when
     * the stored value equals "CQRT71" ignoring case, so CQRT04 is the fallback path.
     */
    private static final PropertyConfigItem abc_dc_payStateTrans = PropertyConfigItem.builder()
            .key("abc_dc_payStateTrans")
            .mlName(new MultiLangEnumBridge("同步接口选择", "BankBusinessConfig_10", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("同步接口选择：", "BankBusinessConfig_74", "ebg-aqap-banks-abc-dc")
                    ,new MultiLangEnumBridge("1)CQRT04：CQRT04交易(非落地)，银行未提供交易失败的状态码，建议切换CQRT71使用", "BankBusinessConfig_75", "ebg-aqap-banks-abc-dc")
                    ,new MultiLangEnumBridge("2)CQRT71：CQRT71交易，默认方式", "BankBusinessConfig_13", "ebg-aqap-banks-abc-dc")
            ))
            .sourceNames(Lists.newArrayList("CQRT04","CQRT71"))
            .sourceValues(Lists.newArrayList("CQRT04","CQRT71"))
            .defaultValues(Lists.newArrayList("CQRT71"))
            .type(BankPropertyConfigType.COMMON_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Boolean option read through getCurrentValueAsBoolean. Its values come from the base
     * falseTrueEN list, so they must stay parseable as booleans. It defaults to false.
     */
    private static final PropertyConfigItem abc_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("abc_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_14", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                     new MultiLangEnumBridge("支付是否需要进行KD标记(用于智能对账和识别金蝶的付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加):", "BankBusinessConfig_76", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("1)否 ：摘要不加入KD标记，默认方式;", "BankBusinessConfig_77", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("2)是 ：摘要加入KD标记.", "BankBusinessConfig_78", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .type(BankPropertyConfigType.COMMON_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * The stored values are "AllocationToCompany" for yes and "Allocation" for no, defaulting to
     * no. isAllocationToCompanyPay checks the first string, so both sides must stay in step. The
     * item is grouped under the allocation-pay parameter type.
     */
    private static final PropertyConfigItem ABC_DC_ISALLOCATIONTOCOMPANY = PropertyConfigItem.builder()
            .key("abc_dc_isAllocationToCompany")
            .mlName(new MultiLangEnumBridge("划拨是否需要走普通支付", "BankBusinessConfig_18", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                     new MultiLangEnumBridge("划拨(自主归集 (CFRT00交易))是否需要走普通支付(汇兑-单笔对公 (CFRT02交易)，汇兑-单笔对私 (CFRT21交易)):", "BankBusinessConfig_79", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("1)是 ：划拨走普通支付;", "BankBusinessConfig_80", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("2)否 ：划拨不走普通支付，默认方式.", "BankBusinessConfig_81", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(Lists.newArrayList("AllocationToCompany", "Allocation"))
            .defaultValues(Lists.newArrayList("Allocation"))
            .type(BankPropertyConfigType.ALLOCATION_PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * "shanghaiPayBatch" selects the Shanghai batch interface and NORMALPAY selects ordinary
     * payment, which is the default. The item is grouped under salary-pay parameters.
     */
    private static final PropertyConfigItem ABC_DC_ISSHANGHAIPAYBATCH = PropertyConfigItem.builder()
            .key("abc_dc_isShangHaiPaybatch")
            .mlName(new MultiLangEnumBridge("是否需要走上海农行批量代发接口", "BankBusinessConfig_22", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                     new MultiLangEnumBridge("是否需要走上海农行批量代发接口:", "BankBusinessConfig_82", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("1)是 ：上海农行批量代发[SH04]，该接口只支持上海农行的同行支付;", "BankBusinessConfig_83", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("2)否 ：普通支付，默认方式", "BankBusinessConfig_25", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(Lists.newArrayList("shanghaiPayBatch", NORMALPAY))
            .defaultValues(Lists.newArrayList(NORMALPAY))
            .type(BankPropertyConfigType.SALARY_PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * The stored values are "batch" and "single", defaulting to "single". isTrans2Batch is true
     * only for "batch" ignoring case.
     */
    private static final PropertyConfigItem ABC_DC_ISTRANS2BATCHPAY = PropertyConfigItem.builder()
            .key("abc_dc_istrans2batchpay")
            .mlName(new MultiLangEnumBridge("普通支付是否需要走批量接口", "BankBusinessConfig_26", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                     new MultiLangEnumBridge("普通支付是否需要走批量接口(IBBF02、IBBF01)，批量接口需要与银行开通:", "BankBusinessConfig_84", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("1)是 ：走批量支付接口;", "BankBusinessConfig_85", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("2)否 ：不走批量支付，默认方式", "BankBusinessConfig_29", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(Lists.newArrayList("batch", "single"))
            .defaultValues(Lists.newArrayList("single"))
            .type(BankPropertyConfigType.COMMON_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Chooses the collection interface, defaulting to CFRT73. isUseCFRB18 compares with
     * Objects.equal, which is case-sensitive and null-safe, unlike most checks here.
     */
    private static final PropertyConfigItem ABC_DC_INCOMEINTERFACE = PropertyConfigItem.builder()
            .key("ABC_DC_INCOMEINTERFACE")
            .mlName(new MultiLangEnumBridge("代扣接口选择", "BankBusinessConfig_30", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                     new MultiLangEnumBridge("代扣接口选择:", "BankBusinessConfig_86", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("1)CFRT73：单笔代扣 (CFRT73交易)，默认方式", "BankBusinessConfig_87", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("2)CFRB18：CFRB18交易", "BankBusinessConfig_33", "ebg-aqap-banks-abc-dc")
            ))
            .sourceNames(Lists.newArrayList("CFRT73","CFRB18"))
            .sourceValues(Lists.newArrayList("CFRT73","CFRB18"))
            .defaultValues(Lists.newArrayList("CFRT73"))
            .type(BankPropertyConfigType.COMMON_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Uses the base trueFalseEN values, defaulting to true. isCheckThePhoneNumber compares with
     * "true" ignoring case. Per its description, true maps to RecInd 1 and false to RecInd 0 in
     * the CFRB18 request.
     */
    private static final PropertyConfigItem ABC_DC_INCOMERECINDWAY = PropertyConfigItem.builder()
            .key("ABC_DC_INCOMERECINDWAY")
            .mlName(new MultiLangEnumBridge("代扣接口是否需要校验手机号", "BankBusinessConfig_34", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                     new MultiLangEnumBridge("CFRB18代扣接口付款是否需要校验手机号:", "BankBusinessConfig_88", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("1)是 ：校验，字段RecInd为1，默认方式", "BankBusinessConfig_89", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("2)否 ：不校验，字段RecInd为0", "BankBusinessConfig_37", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .type(BankPropertyConfigType.COMMON_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Offers 500, 1000 and 2000 as strings, defaulting to "500". getSalaryBatchSize returns the
     * string unparsed, so callers must convert it themselves.
     */
    private static final PropertyConfigItem ABC_DC_SALARYBATCHSIZE = PropertyConfigItem.builder()
            .key("ABC_DC_SALARYBATCHSIZE")
            .mlName(new MultiLangEnumBridge("代发工资业务单笔付款笔数上限", "BankBusinessConfig_38", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                     new MultiLangEnumBridge("代发工资业务单笔付款笔数上限，默认500:", "BankBusinessConfig_90", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("1)是 ：校验，字段RecInd为1，默认方式", "BankBusinessConfig_89", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("2)否 ：不校验，字段RecInd为0", "BankBusinessConfig_37", "ebg-aqap-banks-abc-dc")
            ))
            .sourceNames(Lists.newArrayList("500","1000","2000"))
            .sourceValues(Lists.newArrayList("500","1000","2000"))
            .defaultValues(Lists.newArrayList("500"))
            .type(BankPropertyConfigType.SALARY_PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * isAccNo(true) makes this a per-account value. It is read with
     * getCurrentValueWithObjectID(accNo), so each account can hold its own CFRB18 contract type.
     */
    private static final PropertyConfigItem ABC_DC_INCOME_NVOUCHERTYPE = PropertyConfigItem.builder()
            .key("ABC_DC_INCOME_NVOUCHERTYPE")
            .mlName(new MultiLangEnumBridge("CFRB18代扣合约类型", "BankBusinessConfig_40", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("CFRB18代扣合约类型", "BankBusinessConfig_40", "ebg-aqap-banks-abc-dc")))
            .isAccNo(true)
            .build();

    /**
     * A per-account value like the item above, holding the CFRB18 contract account for each
     * account number.
     */
    private static final PropertyConfigItem ABC_DC_INCOME_NFACCNO = PropertyConfigItem.builder()
            .key("ABC_DC_INCOME_NFACCNO")
            .mlName(new MultiLangEnumBridge("CFRB18合约账号", "BankBusinessConfig_41", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("CFRB18合约账号", "BankBusinessConfig_41", "ebg-aqap-banks-abc-dc")))
            .isAccNo(true)
            .build();

    /**
     * Chooses which response field carries the transaction code, TransCode or CCTransCode,
     * defaulting to TransCode. isTransCode tests for "TransCode" ignoring case.
     */
    private static final PropertyConfigItem ABC_DC_PAYTRANSCODE = PropertyConfigItem.builder()
            .key("abc_dc_payTransCode")
            .mlName(new MultiLangEnumBridge("付款交易接口方式code选择", "BankBusinessConfig_42", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                     new MultiLangEnumBridge("付款交易接口方式code选择,不同的业务返回的code字段不一样:", "BankBusinessConfig_91", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("1)TransCode，默认方式 ", "BankBusinessConfig_92", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("2)CCTransCode", "", "")
            ))
            .sourceNames(Lists.newArrayList("TransCode","CCTransCode"))
            .sourceValues(Lists.newArrayList("TransCode","CCTransCode"))
            .defaultValues(Lists.newArrayList("TransCode"))
            .type(BankPropertyConfigType.COMMON_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Stored under the IS_PUSHED_FROM_MASTER key with true/false values, defaulting to true. Per
     * its description, head-office and branch receipt file names differ, so a wrong choice stops
     * the receipt files from being parsed.
     */
    private static final PropertyConfigItem ABC_DC_PUSH_WAY = PropertyConfigItem.builder()
            .key(IS_PUSHED_FROM_MASTER)
            .mlName(new MultiLangEnumBridge("回单是否从总行推送", "BankBusinessConfig_45", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                     new MultiLangEnumBridge("总行文件格式和分行不同：比如总行11123412300001234_20200101_CommonSingle_1.zip，分行20200101.zip。请根据实际情况选择，否则无法解析", "BankBusinessConfig_46", "ebg-aqap-banks-abc-dc")
                    ))
            .mlSourceNames(Lists.newArrayList(mlTrueFalseCN))
            .sourceValues(Lists.newArrayList(trueFalseEN))
            .defaultValues(Lists.newArrayList(defaultTrue))
            .type(BankPropertyConfigType.RECEIPT_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * A single fixed choice naming the linked salary interface CFRT03, under the pay-for-salary
     * parameter group.
     */
    private static final PropertyConfigItem ABC_DC_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_47", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList( new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_48", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("1)代发工资-农行账户(CFRT03);", "BankBusinessConfig_93", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("代发工资-农行账户(CFRT03)", "BankBusinessConfig_50", "ebg-aqap-banks-abc-dc")))
            .sourceValues(Lists.newArrayList("CFRT03"))
            .defaultValues(Lists.newArrayList("CFRT03"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Read-only and defaulting to true, so the value is displayed but not meant to be changed by
     * the user. SALARY_OTHER_BANK follows the same pattern.
     */
    private static final PropertyConfigItem ABC_DC_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_51", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_52", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("1)是;", "BankBusinessConfig_94", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("2)否;", "BankBusinessConfig_95", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem ABC_DC_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_55", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_56", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("1)是;", "BankBusinessConfig_94", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("2)否;", "BankBusinessConfig_95", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Read-only fixed batch size of "100" for the salary interface. It is separate from
     * ABC_DC_SALARYBATCHSIZE, which offers 500, 1000 or 2000.
     */
    private static final PropertyConfigItem ABC_DC_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_57", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数:", "BankBusinessConfig_58", "ebg-aqap-banks-abc-dc")
            ))
            .sourceNames(Lists.newArrayList("100"))
            .sourceValues(Lists.newArrayList("100"))
            .defaultValues(Lists.newArrayList("100"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * A read-only placeholder whose only value is "toBeAdd". The item below has the same shape.
     */
    private static final PropertyConfigItem ABC_DC_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_59", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_60", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_61", "ebg-aqap-banks-abc-dc")))
            .sourceValues(Lists.newArrayList("toBeAdd"))
            .defaultValues(Lists.newArrayList("toBeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem ABC_DC_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_62", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_63", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_61", "ebg-aqap-banks-abc-dc")))
            .sourceValues(Lists.newArrayList("toBeAdd"))
            .defaultValues(Lists.newArrayList("toBeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Not marked mustInput, unlike most choices here. The stored values are "true" and "false",
     * defaulting to "false". Per its description, a bank rejection then stays unconfirmed rather
     * than failed.
     */
    private static final PropertyConfigItem ABC_DC_CQRT71_PARSER = PropertyConfigItem.builder()
            .key("ABC_DC_CQRT71_PARSER")
            .mlName(new MultiLangEnumBridge("CQRT71交易当银行返回交易拒绝时是否认为交易失败", "BankBusinessConfig_64", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                     new MultiLangEnumBridge("CQRT71交易当银行返回交易拒绝时是否认为交易失败", "BankBusinessConfig_64", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("1)否 ：不认为交易失败，状态为交易未确认.默认方式", "BankBusinessConfig_96", "ebg-aqap-banks-abc-dc")
                    , new MultiLangEnumBridge("2)是 ：认为为交易失败.;", "BankBusinessConfig_67", "ebg-aqap-banks-abc-dc")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_68", "ebg-aqap-banks-abc-dc")
                    ,new MultiLangEnumBridge("否", "BankBusinessConfig_69", "ebg-aqap-banks-abc-dc")))
            .sourceValues(Lists.newArrayList("true","false"))
            .defaultValues(Lists.newArrayList("false"))
            .type(BankPropertyConfigType.COMMON_PARAM.getName())
            .build();

    /**
     * A free-text option of CLICK_TEXT input type under key detail_note_select, holding how the
     * transaction-detail summary is taken.
     */
    private static final PropertyConfigItem ABC_DC_DetailDesc = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_70", "ebg-aqap-banks-abc-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_70", "ebg-aqap-banks-abc-dc")
            ))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .build();

    /**
     * Returns the boolean parse of the KD-flag option. With the default "false", payment summaries
     * carry no KD marker.
     */
    public static boolean isAddKDFlagToPay(){
        return abc_dc_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    /**
     * These pool getters return the item's current value list as is.
     */
    public static List<String> getCompanyAccountPool() {
        return ABC_DC_GroupAcntPool.getCurrentValues();
    }
    public static List<String> getInnerAcntPool() {
        return ABC_DC_InnerAcntPool.getCurrentValues();
    }
    public static List<String> getNotePoolMembersInfo() {
        return ABC_DC_NotePoolInfo.getCurrentValues();
    }

    /**
     * Replaces all note-pool entries with the array's contents through Arrays.asList, which is a
     * fixed-size view backed by temp. A null array throws. Because the item is static, the change
     * is seen by every later getNotePoolInfo call.
     */
    public static void setNotePoolMembersInfo(String[] temp){
        ABC_DC_NotePoolInfo.setCurrentValues(Arrays.asList(temp));
    }

    /**
     * Scans every entry and keeps the last one that starts with memberName, returning "" when none
     * match. For example, with entries "A|1" then "AB|2" and memberName "A", both match and "AB|2"
     * is returned. A null memberName throws in startsWith.
     */
    public static String getNotePoolInfo(String memberName){
        String result = "";
        List<String> membersInfos = ABC_DC_NotePoolInfo.getCurrentValues();
        for(String info : membersInfos){
            if(info.startsWith(memberName)){
                result = info;
            }
        }
        return result;
    }

    /**
     * Returns the stored front-end value, which is one of ABC_DC_FRONT or ABC_EB_FRONT.
     */
    public static String getABC_DC_Front() {
        return ABC_DC_FRONTSWITCH.getCurrentValue();
    }

    /**
     * equalsIgnoreCase is null-safe on its argument, so an unset value gives false and the CQRT04
     * path.
     */
    public static boolean isUseCQRT71(){
        return "CQRT71".equalsIgnoreCase(abc_dc_payStateTrans.getCurrentValue());
    }

    /**
     * Builds a new empty HashMap with initial capacity 16 on each call, so callers get their own
     * map.
     */
    public static Map<String,String> getBankChargeConfig(){
        Map<String,String> absMap = new HashMap<>(16);
        return absMap;
    }

    /**
     *  收付款账号都在内部结算账号池中时返回false；
     *  仅收款账号在内部结算账号池中时返回true，需要设置跨行标识。
     * */

    public static boolean isInnerPoolTransfer(String payAccount, String payeeAccount){
        // With payer "P" and payee "Q" both in the pool, the first test returns false. With only
        // "Q" in the pool, the second returns true. If "Q" is not in the pool the result is false
        // whatever the payer is.
        List<String> innerAcntPool = getInnerAcntPool();

        if(matchFromArray(innerAcntPool, payAccount) && matchFromArray(innerAcntPool, payeeAccount)){
            return false;
        }
        else if(matchFromArray(innerAcntPool, payeeAccount)){
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive membership test that stops at the first hit. An empty list or a null target
     * gives false, because equalsIgnoreCase(null) is false. A null element in the list would
     * throw.
     */
    private static boolean matchFromArray(List<String> array, String target) {
        for (String key : array) {
            if (key.equalsIgnoreCase(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the stored value is "AllocationToCompany" ignoring case, so the default
     * "Allocation" keeps allocations off the ordinary payment path.
     */
    public static boolean isAllocationToCompanyPay(){
        return "AllocationToCompany".equalsIgnoreCase(ABC_DC_ISALLOCATIONTOCOMPANY.getCurrentValue());
    }

    /**
     * True only for "shanghaiPayBatch". NORMALPAY or an unset value selects ordinary payment.
     */
    public static boolean isShangHaiPaybatch(){
        return "shanghaiPayBatch".equalsIgnoreCase(ABC_DC_ISSHANGHAIPAYBATCH.getCurrentValue());
    }

    /**
     * True only for "batch" ignoring case. The default "single" keeps ordinary payments on the
     * single-payment interfaces.
     */
    public static boolean isTrans2Batch(){
        return "batch".equalsIgnoreCase(ABC_DC_ISTRANS2BATCHPAY.getCurrentValue());
    }

    /**
     * Case-sensitive: only the exact string "CFRB18" selects it, and null or other casing falls
     * back to CFRT73.
     */
    public static boolean isUseCFRB18(){
        return Objects.equal("CFRB18",ABC_DC_INCOMEINTERFACE.getCurrentValue());
    }

    /**
     * True for "true" in any case. The default true means the phone number is checked.
     */
    public static boolean isCheckThePhoneNumber(){
        return "true".equalsIgnoreCase(ABC_DC_INCOMERECINDWAY.getCurrentValue());
    }

    /**
     * Returns the raw string "true" or "false" (or whatever is stored) rather than a boolean, so
     * callers must do their own comparison.
     */
    public static String cqrt71IsFail(){
        return ABC_DC_CQRT71_PARSER.getCurrentValue();
    }

    /**
     * Returns "500", "1000" or "2000" as text, which callers must parse.
     */
    public static String getSalaryBatchSize(){
        return ABC_DC_SALARYBATCHSIZE.getCurrentValue();
    }

    /**
     * Looks up the per-account value stored for accNo.
     */
    public static String getNVoucherType(String accNo){
        return ABC_DC_INCOME_NVOUCHERTYPE.getCurrentValueWithObjectID(accNo);
    }

    public static String getNFAccNo(String accNo){
        return ABC_DC_INCOME_NFACCNO.getCurrentValueWithObjectID(accNo);
    }

    /**
     * False means the CCTransCode field is used instead.
     */
    public static boolean isTransCode(){
        return "TransCode".equalsIgnoreCase(ABC_DC_PAYTRANSCODE.getCurrentValue());
    }

    /**
     * True only when both accounts are in the group pool, matched case-insensitively. With an
     * empty pool it is always false, as it is when either side is missing from the pool.
     */
    public static boolean isGroupAcntPoolTransfer(String payAccount, String payeeAccount){
        List<String> companyAccounts =  getCompanyAccountPool();
        if(matchFromArray(companyAccounts, payAccount) && matchFromArray(companyAccounts, payeeAccount)){
            return true;
        }
        return false;
    }

    /**
     * Accepts either the framework's "YES" constant value, matched ignoring case, or any value
     * that parses as boolean true. For example, a stored "true" fails the first test but passes
     * the second, giving true.
     */
    public static boolean isPushedFromMaster(){
        return PropertiesConstants.getValue("YES").equalsIgnoreCase(ABC_DC_PUSH_WAY.getCurrentValue()) || ABC_DC_PUSH_WAY.getCurrentValueAsBoolean();
    }

    /**
     * Matches the "aggregators" account-type value registered in getAllPropertyConfigItems against
     * the type the base class stores for accNo.
     */
    public static boolean isAggregatorsAcnt(String accNo) {
        return "aggregators".equalsIgnoreCase(getAccNoType(accNo));
    }

    /**
     * Declares the two linked-payment modes this channel offers: allocation-and-pay and native
     * linked payment.
     */
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY, LinkPayConfig.NATIVE_LINK_PAY);
    }
}
