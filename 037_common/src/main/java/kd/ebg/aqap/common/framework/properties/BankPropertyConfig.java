/*
 * Defines a bank plugin's business configuration: the keys and PropertyConfigItem definitions of
 * bank-level and account-level settings, the list of items a bank version shows, and static
 * readers that fetch current values by bank version ID or account number. Most item definitions
 * are static constants built once when the class loads. The link-pay item is the exception: it is
 * an instance field built from getLinkPayConfigs() while the object is constructed.
 * getBankAddtionalPropertyConfigItems starts from a fixed base list of items, then adds or drops
 * items according to its flags, to whether link-pay configs exist, and to isForeignBank(). The
 * static readers use only the item constants and need no instance.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lang.MultiLang;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StrUtil;

/**
 * 银行属性抽象类
 */
public abstract class BankPropertyConfig implements PropertyConfig {
    /**
     * Key strings. Several of them are passed to key(...) of the items below, and the key-based
     * filtering in getBankAddtionalPropertyConfigItems compares against these exact strings.
     */
    public static final String EnterpriseCode = "EnterpriseCode";
    public static final String bankAccType = "bank_accType";
    public static final String bankIsReceipt = "bank_isReceipt";
    public static final String bankAreaCode = "bank_area_code";
    public static final String bankCnap = "bank_cnap";
    public static final String bankSwiftCode = "bank_swift_code";
    public static final String detailSearchDate = "detail_search_date";
    public static final String detailUniqueRuleShow = "detail_unique_rule_show";
    public static final String accnoSearchLimit = "accno_search_limit";
    public static final String IS_RECEIPT_CHECK = "IS_RECEIPT_CHECK";
    public static final String IS_AUTO_RETRY_DOWNLOAD = "IS_AUTO_RETRY_DOWNLOAD";
    public static final String detailNoteSelect = "detail_note_select";
    public static final String detailNoteSelectDetail = "detail_note_select_detail";
    public static final String LINK_PAY_CONFIG = "LINK_PAY_CONFIG";
    public static final String IS_OPEN_PAY_FOR_SALARY = "IS_OPEN_PAY_FOR_SALARY";
    public static final String SALARY_SELECT = "SALARY_SELECT";
    public static final String SALARY_SAME_BANK = "SALARY_SAME_BANK";
    public static final String SALARY_OTHER_BANK = "SALARY_OTHER_BANK";
    public static final String SALARY_BATCH_SIZE = "SALARY_BATCH_SIZE";
    public static final String SALARY_DETAIL = "SALARY_DETAIL";
    public static final String SALARY_DETAIL_BANK = "SALARY_DETAIL_BANK";
    /**
     * The three cloud-type values pair by suffix with the multilingual labels below: S with
     * "SAAS", N with "NORMAL", Y with "PRE".
     */
    public static final String CLOUD_TYPE = "CLOUD_TYPE";
    public static final String CLOUD_TYPE_S = "SAAS";
    public static final String CLOUD_TYPE_N = "NORMAL";
    public static final String CLOUD_TYPE_Y = "PRE";
    /**
     * These are static finals set through the private factories below, so each label object is
     * created once when the class loads.
     */
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_S = getCLOUD_TYPE_KEY_S();
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_N = getCLOUD_TYPE_KEY_N();
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_Y = getCLOUD_TYPE_KEY_Y();
    /**
     * Each factory passes the Chinese default text, a resource ID and the resource project name
     * "ebg-aqap-common" to MultiLangEnumBridge, the same triple used by every item in this class.
     */
    private static MultiLangEnumBridge getCLOUD_TYPE_KEY_S(){
        return new MultiLangEnumBridge("saas模式云直联","BankPropertyConfig_0","ebg-aqap-common");
    }
    private static MultiLangEnumBridge getCLOUD_TYPE_KEY_N(){
        return new MultiLangEnumBridge("标准模式云直联","BankPropertyConfig_1","ebg-aqap-common");
    }
    private static MultiLangEnumBridge getCLOUD_TYPE_KEY_Y(){
        return new MultiLangEnumBridge("有前置机模式云直连","BankPropertyConfig_2","ebg-aqap-common");
    }


    /**
     * Set through setBankVersionID. It is the fallback for getPropertyConfigID when there is no
     * EBContext, and the value shown by getConfigName.
     */
    private String bankVersionID;

    @Override
    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    /**
     * Declared final, so every subclass reports itself as a BANK_BUSINESS property config.
     */
    @Override
    public final PropertyName getPropertyName() {
        return PropertyName.BANK_BUSINESS;
    }

    /**
     * Prefers the bank version of the current EBContext. If the context is null it falls back to
     * the field, which stays null until setBankVersionID is called.
     */
    @Override
    public final String getPropertyConfigID() {
        EBContext context = EBContext.getContext();
        return context != null ? context.getBankVersionID() : getBankVersionID();
    }

    /**
     * Uses the field directly rather than the context. The displayed version can therefore differ
     * from getPropertyConfigID when a context with another version is active.
     */
    @Override
    public String getConfigName() {
        return String.format(ResManager.loadKDString("银行业务配置，银行版本号:%s", "BankPropertyConfig_61", "ebg-aqap-common", new Object[0]),getBankVersionID());
    }

    @Override
    public String getConfigDesc() {
        return ResManager.loadKDString("银行插件层面业务配置", "BankPropertyConfig_3", "ebg-aqap-common", new Object[0]);
    }

    /**
     * Subclasses can override this to return true. getBankAddtionalPropertyConfigItems then drops
     * every item flagged isHideForForeignBank and returns early.
     */
    @Override
    public boolean isForeignBank() {
        return false;
    }

    /**
     * Maps each account-type code, in order, to its multilingual label through MultiLang. The
     * output has one entry per input item, so its positions line up with the source values passed
     * alongside it.
     */
    public static List<MultiLangEnumBridge> getAccountTypeMlNameList(List<String> itemList) {
        List<MultiLangEnumBridge> accountTypeList = new ArrayList<>(16);
        for (String item : itemList) {
            accountTypeList.add(MultiLang.getMlAccountType(item));
        }
        return accountTypeList;
    }

    /**
     * Plain-string counterpart of getAccountTypeMlNameList. It keeps the same order so that name
     * index i matches value index i.
     */
    public static List<String> getAccountTypeNameList(List<String> itemList) {
        List<String> accountTypeList = new ArrayList<>(16);
        for (String item : itemList) {
            accountTypeList.add(MultiLang.getAccountType(item));
        }
        return accountTypeList;
    }

    /**
     * Returns the eight account-type codes in a fixed order. A new list is built on each call, so
     * the three uses in ALL_BANK_ACC_TYPE do not share one instance.
     */
    private static List<String> getAccountTypeList() {
        return Lists.newArrayList("normal",
                "caizi",
                "vcp",
                "fixed",
                "cashpool",
                "notice",
                "vitual","mutilevel");
    }

    /**
     * This is the only public one of the three switch items. Its on/off values come from the
     * inherited trueFalseEN and defaultFalse, so sharing is off until configured. It is read by
     * isBankShareLock with a bank version ID.
     */
    public static final PropertyConfigItem BANK_SHARE_DLOCK = PropertyConfigItem.builder()
            .key("bank_share_dlock")
            .mlName(new MultiLangEnumBridge("银行前置机共用开关", "BankPropertyConfig_4", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行前置机共用开关，用于相同集群下不同数据中心的银行前置机共用：", "BankPropertyConfig_62", "ebg-aqap-common")
                    , new MultiLangEnumBridge("1)开启：群集内银行前置机共用开启； ", "BankPropertyConfig_63", "ebg-aqap-common")
                    , new MultiLangEnumBridge("2)关闭：群集内银行前置机共用关闭。", "BankPropertyConfig_7", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("开启", "BankPropertyConfig_8", "ebg-aqap-common")
                    , new MultiLangEnumBridge("关闭", "BankPropertyConfig_9", "ebg-aqap-common")))
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .checkers(Lists.newArrayList(notNull))
            .build();
    /**
     * Payment channel switch, on by default via defaultTrue. It is read by isBankPayAllow, where
     * any stored value other than "true" (ignoring case) counts as off.
     */
    private static final PropertyConfigItem BANK_PAY_ALLOW = PropertyConfigItem.builder()
            .key("bank_pay_allow")
            .mlName(new MultiLangEnumBridge("银行支付通道开关", "BankPropertyConfig_10", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行支付通道开关，用于支付、境外支付和查询支付状态：", "BankPropertyConfig_64", "ebg-aqap-common")
                    , new MultiLangEnumBridge("1)开启：允许接收业务端发起的支付和查询支付指令，并允许提交到银行；", "BankPropertyConfig_65", "ebg-aqap-common")
                    , new MultiLangEnumBridge("2)关闭：拒绝接收业务端发起的支付和查询支付指令，并禁止提交到银行。", "BankPropertyConfig_66", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("开启", "BankPropertyConfig_8", "ebg-aqap-common")
                    , new MultiLangEnumBridge("关闭", "BankPropertyConfig_9", "ebg-aqap-common")))
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .mustInput(Boolean.TRUE)
            .checkers(Lists.newArrayList(notNull))
            .build();
    /**
     * Non-payment channel switch, on by default. It is read by isBankQueryAllow with the same
     * "true" comparison.
     */
    private static final PropertyConfigItem BANK_QUERY_ALLOW = PropertyConfigItem.builder()
            .key("bank_query_allow")
            .mlName(new MultiLangEnumBridge("银行非支付通道开关", "BankPropertyConfig_14", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行非支付通道开关，用于非支付类型业务：", "BankPropertyConfig_67", "ebg-aqap-common")
                    , new MultiLangEnumBridge("1)开启：允许接收业务端发起的非支付类型指令，并允许提交到银行；", "BankPropertyConfig_68", "ebg-aqap-common")
                    , new MultiLangEnumBridge("2)关闭：拒绝接收业务端发起的非支付类型指令，并禁止提交到银行。", "BankPropertyConfig_69", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("开启", "BankPropertyConfig_8", "ebg-aqap-common")
                    , new MultiLangEnumBridge("关闭", "BankPropertyConfig_9", "ebg-aqap-common")))
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .mustInput(Boolean.TRUE)
            .checkers(Lists.newArrayList(notNull))
            .build();
    /**
     * A free-form item with no source values or defaults. It is read as a list by
     * getExplanationSpecialCharPool rather than as a single value.
     */
    private static final PropertyConfigItem EXPLANATION_SPECIAL_CHAR_POOL = PropertyConfigItem.builder()
            .key("explanation_special_char_pool")
            .mlName(new MultiLangEnumBridge("付款摘要特殊字符池", "BankPropertyConfig_18", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("当付款提交银企时，如果摘要字段内包含配置的特殊字符，则提交银企时直接置为提交银企失败状态。请谨慎配置。", "BankPropertyConfig_70", "ebg-aqap-common")
                    , new MultiLangEnumBridge("注意：多个特殊字符，请用英文分号;隔开。", "BankPropertyConfig_71", "ebg-aqap-common")
                    , new MultiLangEnumBridge("规则说明：支持配置特殊字符及字母。", "BankPropertyConfig_72", "ebg-aqap-common")))
            .build();
    /**
     * Offers all eight account types, with the display names and multilingual names derived from
     * the same code list so that the three lists stay aligned. The default is "normal".
     */
    private static final PropertyConfigItem ALL_BANK_ACC_TYPE = PropertyConfigItem.builder()
            .key(bankAccType)
            .name(ResManager.loadKDString("账户类别", "BankPropertyConfig_22", "ebg-aqap-common", new Object[0]))
            .mlName(new MultiLangEnumBridge("账户类别", "BankPropertyConfig_22", "ebg-aqap-common"))
            .desc(ResManager.loadKDString("银行账户类别", "BankPropertyConfig_23", "ebg-aqap-common", new Object[0]))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行账户类别", "BankPropertyConfig_23", "ebg-aqap-common")))
            .sourceNames(getAccountTypeNameList(getAccountTypeList()))
            .mlSourceNames(getAccountTypeMlNameList(getAccountTypeList()))
            .sourceValues(getAccountTypeList())
            .defaultValues(Lists.newArrayList("normal"))
            .isAccNo(true)
            .mustInput(true)
            .build();
    /**
     * Restricted variant that offers only "normal". It is the account-type item placed in the
     * default list. specialAccNoType and specialAccNoTypeMl use it as the template and as the
     * entry they replace.
     */
    private static final PropertyConfigItem BANK_ACC_TYPE = PropertyConfigItem.builder()
            .key(bankAccType)
            .name(ResManager.loadKDString("账户类别", "BankPropertyConfig_22", "ebg-aqap-common", new Object[0]))
            .mlName(new MultiLangEnumBridge("账户类别", "BankPropertyConfig_22", "ebg-aqap-common"))
            .desc(ResManager.loadKDString("银行账户类别", "BankPropertyConfig_23", "ebg-aqap-common", new Object[0]))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行账户类别", "BankPropertyConfig_23", "ebg-aqap-common")))
            .sourceNames(Lists.newArrayList(ResManager.loadKDString("普通类", "BankPropertyConfig_24", "ebg-aqap-common", new Object[0])))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankPropertyConfig_24", "ebg-aqap-common")))
            .sourceValues(Lists.newArrayList("normal"))
            .defaultValues(Lists.newArrayList("normal"))
            .isAccNo(true)
            .mustInput(true)
            .build();
    /**
     * Account-level yes/no item, false by default. It is hidden for foreign banks, and it is
     * removed from the list when hasReceiptNo is false.
     */
    private static final PropertyConfigItem BANK_IS_RECEIPT = PropertyConfigItem.builder()
            .key(bankIsReceipt)
            .mlName(new MultiLangEnumBridge("电子回单账号", "BankPropertyConfig_25", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否设置为电子回单账号", "BankPropertyConfig_26", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankPropertyConfig_27", "ebg-aqap-common")
                    , new MultiLangEnumBridge("否", "BankPropertyConfig_28", "ebg-aqap-common")))
            .sourceValues(
                    Lists.newArrayList("true", "false")
            )
            .defaultValues(Lists.newArrayList("false"))
            .isAccNo(true)
            .mustInput(true)
            .isHideForForeignBank(true)
            .build();
    /**
     * Account-level text item with no source values. It is added only when hasAreaCode is true,
     * and it is hidden for foreign banks.
     */
    private static final PropertyConfigItem BANK_AREA_CODE = PropertyConfigItem.builder()
            .key(bankAreaCode)
            .mlName(new MultiLangEnumBridge("地区码", "BankPropertyConfig_29", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("设置地区码", "BankPropertyConfig_30", "ebg-aqap-common")))
            .isAccNo(true)
            .isHideForForeignBank(true)
            .build();

    /**
     * Added together with the link-pay item only when getLinkPayConfigs() is non-empty. It is
     * hidden for foreign banks.
     */
    private static final PropertyConfigItem BANK_CNAP = PropertyConfigItem.builder()
            .key(bankCnap)
            .mlName(new MultiLangEnumBridge("联行号", "BankPropertyConfig_31", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("设置联行号", "BankPropertyConfig_32", "ebg-aqap-common")))
            .isAccNo(true)
            .isHideForForeignBank(true)
            .build();
    /**
     * Account-level, and flagged isHideForForeignBank.
     */
    private static final PropertyConfigItem BANK_SWIFT_CODE = PropertyConfigItem.builder()
            .key(bankSwiftCode)
            .mlName(new MultiLangEnumBridge("SWIFT码", "BankPropertyConfig_33", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("设置SWIFT码", "BankPropertyConfig_34", "ebg-aqap-common")))
            .isAccNo(true)
            .isHideForForeignBank(true)
            .build();

    /**
     * Package-private account-level item with no source values. It is flagged
     * isHideForForeignBank.
     */
    static final PropertyConfigItem COMPNO = PropertyConfigItem.builder()
            .key("compNo")
            .mlName(new MultiLangEnumBridge("代发工资单位编号", "BankPropertyConfig_35", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发工资业务的'单位编号'（银行提供）", "BankPropertyConfig_36", "ebg-aqap-common")))
            .isAccNo(true)
            .isHideForForeignBank(true)
            .build();

    /**
     * Read-only and hidden, with default "false". getAccnoSearchLimit reads it with an account
     * number as the object ID, matching its isAccNo flag.
     */
    public final static PropertyConfigItem ACCNO_SEARCH_LIMIT = PropertyConfigItem.builder()
            .key(accnoSearchLimit)
            .mlName(new MultiLangEnumBridge("全新苍穹银企云账户", "BankPropertyConfig_37", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("1)旧银企云切换苍穹银企云时，对于原本不在旧版银企云，但是需要在苍穹版银企云新增的账户，不限制此账户历史交易明细及回单查询。", "BankPropertyConfig_38", "ebg-aqap-common")
                    , new MultiLangEnumBridge("2)对于原本就在旧版银企云的账户，为避免业务系统交易明细及回单重复，不允许查询切换日期之前的交易明细及回单。", "BankPropertyConfig_73", "ebg-aqap-common")
                    , new MultiLangEnumBridge("3)非新旧切换忽略此配置。", "BankPropertyConfig_74", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankPropertyConfig_27", "ebg-aqap-common")
                    , new MultiLangEnumBridge("否", "BankPropertyConfig_28", "ebg-aqap-common")))
            .sourceValues(
                    Lists.newArrayList("true", "false")
            )
            .defaultValues(Lists.newArrayList("false"))
            .readonly(true)
            .isAccNo(true)
            .isHide(true)
            .build();

    /**
     * Bank-level date item with no default. getBankDetailSearchDate reads it by bank version ID,
     * and an empty value means no date limit is set.
     */
    public final static PropertyConfigItem DETAIL_SEARCH_DATE = PropertyConfigItem.builder()
            .key(detailSearchDate)
            .mlName(new MultiLangEnumBridge("回单明细限制查询日期", "BankPropertyConfig_41", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("旧银企云切换苍穹银企云时设置，避免业务系统历史交易明细及回单重复。", "BankPropertyConfig_42", "ebg-aqap-common")
                    , new MultiLangEnumBridge("1)为空时不限制历史交易明细及回单查询，当有值时，限制当前设置日期之前的交易明细及回单不再查询。", "BankPropertyConfig_75", "ebg-aqap-common")
                    , new MultiLangEnumBridge("2)此配置即新旧银企云切换日期，需与旧版银企云的值保持一致，并且需提前配置好。", "BankPropertyConfig_76", "ebg-aqap-common")
                    , new MultiLangEnumBridge("3)一般建议凌晨切换，对交易明细延时性影响较小。", "BankPropertyConfig_77", "ebg-aqap-common")
                    , new MultiLangEnumBridge("4)建议切换当天将所有旧账户都同步进新版银企云，切换当天后新增到银企云的账户被认为是新账户，将不受此配置项限制，允许查询历史明细及回单。", "BankPropertyConfig_78", "ebg-aqap-common")))
            .isAccNo(false)
            .inputType(ConfigInputType.DATE.getInputType())
            .build();

    /**
     * Read-only text item at bank level. Its description says the fields of the unique key are
     * joined with '|'.
     */
    public final static PropertyConfigItem DETAIL_UNIQUE_RULE_SHOW = PropertyConfigItem.builder()
            .key(detailUniqueRuleShow)
            .mlName(new MultiLangEnumBridge("交易明细唯一主键组成规则", "BankPropertyConfig_47", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细唯一主键的规则是与银行方确认并协商后确定的，通过保障交易明细的唯一性来提高交易明细的数据准确性：", "BankPropertyConfig_48", "ebg-aqap-common")
                    , new MultiLangEnumBridge(" 1、存在交易明细唯一主键的银行，其组成规则都会包含付款账号（均为[accNo]字段）和交易日期；", "BankPropertyConfig_79", "ebg-aqap-common")
                    , new MultiLangEnumBridge(" 2、部分银行交易明细返回格式为非json或xml等格式化报文，因为没有字段名称，所以字段名称均为我方自定义；", "BankPropertyConfig_80", "ebg-aqap-common")
                    , new MultiLangEnumBridge(" 3、多个字段之间用分隔符'|'隔断。", "BankPropertyConfig_81", "ebg-aqap-common")))
            .isAccNo(false)
            .inputType(ConfigInputType.TEXT.getInputType())
            .readonly(true)
            .build();

    /**
     * Receipt-parameter switch using the inherited onOffEN values, on by default. Its key is one
     * of the two removed by key when hasReceiptNo is false.
     */
    public static final PropertyConfigItem IS_RECEIPT_CHECK_ITEM = PropertyConfigItem.builder()
            .key(IS_RECEIPT_CHECK)
            .mlName(new MultiLangEnumBridge("回单数完整度检查开关", "BankPropertyConfig_52", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("默认开启, 开启参数后，每次回单下载完成后，检查回单数量与交易明细数量，如果回单数量小于明细数，回单任务会重置下载，最多重置三次；", "BankPropertyConfig_53", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("开启", "BankPropertyConfig_8", "ebg-aqap-common")
                    , new MultiLangEnumBridge("关闭", "BankPropertyConfig_9", "ebg-aqap-common")))
            .sourceValues(Lists.newArrayList(onOffEN))
            .defaultValues(Lists.newArrayList(BankPropertyConfig.defaultOn))
            .type(BankPropertyConfigType.RECEIPT_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Shares the on/off source values, default and receipt-parameter type with
     * IS_RECEIPT_CHECK_ITEM, and is filtered out together with it.
     */
    public static final PropertyConfigItem IS_AUTO_RETRY_DOWNLOAD_OFF = PropertyConfigItem.builder()
            .key(IS_AUTO_RETRY_DOWNLOAD)
            .mlName(new MultiLangEnumBridge("回单任务失败自动重新下载开关", "BankPropertyConfig_54", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("默认开启，开启参数后，回单任务失败后，如果存在交易流水而没有回单的情况，回单任务重置为下载失败，3天内会重新下载；", "BankPropertyConfig_55", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("开启", "BankPropertyConfig_8", "ebg-aqap-common")
                    , new MultiLangEnumBridge("关闭", "BankPropertyConfig_9", "ebg-aqap-common")))
            .sourceValues(Lists.newArrayList(onOffEN))
            .defaultValues(Lists.newArrayList(BankPropertyConfig.defaultOn))
            .type(BankPropertyConfigType.RECEIPT_PARAM.getName())
            .mustInput(true)
            .build();
    /**
     * Salary-payment switch using the inherited false/true values, off by default, and typed as a
     * pay-for-salary parameter.
     */
    public static final PropertyConfigItem IS_OPEN_PAY_FOR_SALARY_CONFIG = PropertyConfigItem.builder()
            .key(IS_OPEN_PAY_FOR_SALARY)
            .mlName(new MultiLangEnumBridge("是否启用代发工资业务", "BankPropertyConfig_56", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是：允许业务系统提交代发工资 ；否：拒绝业务系统提交代发工资", "BankPropertyConfig_57", "ebg-aqap-common")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .mustInput(true)
            .build();
    /**
     * Hidden text item that is always part of the base list.
     */
    private static final PropertyConfigItem detail_Note_Select_Detail = PropertyConfigItem.builder()
            .key(detailNoteSelectDetail)
            .mlName(new MultiLangEnumBridge("交易明细摘要取值详情", "BankPropertyConfig_58", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值详情", "BankPropertyConfig_58", "ebg-aqap-common")))
            .isHide(true)
            .inputType(ConfigInputType.TEXT.getInputType())
            .build();
    /**
     * An instance field rather than static, because its description, names, values and default all
     * come from getLinkPayConfigs(). It is built during construction, before any subclass
     * constructor body runs. Name i and value i come from the same config, so they line up.
     */
    public final PropertyConfigItem LINK_PAY_CONFIG_ITEM = PropertyConfigItem.builder()
            .key(LINK_PAY_CONFIG)
            .mlName(new MultiLangEnumBridge("联动支付方式选择", "BankPropertyConfig_59", "ebg-aqap-common"))
            .mlDesc(getLinkPayConfigMlDesc())
            .mlSourceNames(getLinkPayConfigMlNames())
            .sourceValues(
                    getLinkPayConfigValues()
            )
            .defaultValues(getLinkPayConfigDefaultValue())
            .type(BankPropertyConfigType.LINK_PAY_PARAM.getName())
            .mustInput(true)
            .build();
    /**
     * True only when getLinkPayConfigs() returns a non-null, non-empty list. This decides whether
     * the link-pay item and BANK_CNAP are appended.
     */
    private boolean isUseLinkPayConfig() {
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        boolean flag = linkPayConfigList == null || linkPayConfigList.isEmpty();
        return !flag;
    }

    /**
     * Numbers each config's description from 1 and ends each line with CRLF. For two configs it
     * yields "1)descA\r\n2)descB\r\n", and an empty string when the list is null.
     */
    private String getLinkPayConfigDesc() {
        StringBuilder sb = new StringBuilder();
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        if (linkPayConfigList != null) {
            for (int i = 0; i < linkPayConfigList.size(); i++) {
                sb
                        .append(i + 1)
                        .append(')')
                        .append(linkPayConfigList.get(i).getDesc())
                        .append("\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * The header entry is added whenever the list is non-null, even an empty one. Each config's
     * multilingual description follows it in list order.
     */
    private List<MultiLangEnumBridge> getLinkPayConfigMlDesc() {
        List<MultiLangEnumBridge> result = new ArrayList<>(16);
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        if (linkPayConfigList != null) {
            result.add(new MultiLangEnumBridge("联动支付方式选择:", "BankPropertyConfig_82", "ebg-aqap-common"));
            for (int i = 0; i < linkPayConfigList.size(); i++) {
                result.add(linkPayConfigList.get(i).getMlDesc());
            }
        }
        return result;
    }

    /**
     * Collects each config's plain name in list order, or returns an empty list for null.
     */
    private List<String> getLinkPayConfigNames() {
        List<String> result = new ArrayList<>(1);
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        if (linkPayConfigList != null) {
            for (LinkPayConfig linkPayConfig : linkPayConfigList) {
                result.add(linkPayConfig.getName());
            }
        }
        return result;
    }

    /**
     * Produces one multilingual name per config, in the same order as getLinkPayConfigValues, so
     * displayed name i selects value i.
     */
    private List<MultiLangEnumBridge> getLinkPayConfigMlNames() {
        List<MultiLangEnumBridge> result = new ArrayList<>(16);
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        if (linkPayConfigList != null) {
            for (LinkPayConfig linkPayConfig : linkPayConfigList) {
                result.add(linkPayConfig.getMlName());
            }
        }
        return result;
    }

    /**
     * Each config's key becomes a selectable source value.
     */
    private List<String> getLinkPayConfigValues() {
        List<String> result = new ArrayList<>(1);
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        if (linkPayConfigList != null) {
            for (LinkPayConfig linkPayConfig : linkPayConfigList) {
                result.add(linkPayConfig.getKey());
            }
        }
        return result;
    }

    /**
     * The first config's key is the default. For a null or empty list the result is empty, so the
     * item then has no default.
     */
    private List<String> getLinkPayConfigDefaultValue() {
        List<String> result = new ArrayList<>(1);
        List<LinkPayConfig> linkPayConfigList = getLinkPayConfigs();
        if (linkPayConfigList != null && !linkPayConfigList.isEmpty()) {
            result.add(linkPayConfigList.get(0).getKey());
        }
        return result;
    }

    /**
     * Shorthand for hasReceiptNo=true, zdyBankAccType=false, hasAreaCode=false. For a domestic
     * bank without link-pay configs this returns the 13 base items unchanged.
     */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems() {
        return getBankAddtionalPropertyConfigItems(true, false, false);
    }
    /**
     * Keeps the receipt items and the built-in account type, and only toggles the area code.
     */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean hasAreaCode) {
        return getBankAddtionalPropertyConfigItems(true, false, hasAreaCode);
    }

    /**
     * Keeps the area code out and lets the caller drop the receipt items and/or the built-in
     * account-type item.
     */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean hasReceiptNo, boolean zdyBankAccType) {
        return getBankAddtionalPropertyConfigItems(hasReceiptNo, zdyBankAccType, false);
    }

    /**
     * The order of the steps matters. The area code and link-pay items are added first so the
     * foreign-bank filter can remove the hidden ones. The foreign-bank branch returns before the
     * BANK_IS_RECEIPT and BANK_ACC_TYPE removals, so those two flags have no effect on those
     * removals for foreign banks. Example: hasReceiptNo=false, zdy=false, domestic, no link-pay:
     * the 13 items become 11 after the key filter and 10 after BANK_IS_RECEIPT is removed.
     */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean hasReceiptNo, boolean zdyBankAccType,boolean hasAreaCode) {
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(BANK_SHARE_DLOCK,
                BANK_PAY_ALLOW,
                BANK_QUERY_ALLOW,
                EXPLANATION_SPECIAL_CHAR_POOL,
                BANK_ACC_TYPE,
                BANK_IS_RECEIPT,
                ACCNO_SEARCH_LIMIT,
                DETAIL_SEARCH_DATE,
                DETAIL_UNIQUE_RULE_SHOW,
                IS_RECEIPT_CHECK_ITEM,
                IS_AUTO_RETRY_DOWNLOAD_OFF,
                IS_OPEN_PAY_FOR_SALARY_CONFIG,
                detail_Note_Select_Detail);
        // BANK_AREA_CODE goes at the end of the list, after detail_Note_Select_Detail.
        if(hasAreaCode){
            propertyConfigItems.add(BANK_AREA_CODE);
        }
        // Drops the two receipt switches by key rather than by reference, so any item carrying
        // either key is excluded. The result is a new list from the stream collector.
        if (!hasReceiptNo) {
            propertyConfigItems = propertyConfigItems.stream().filter(propertyConfigItem -> {
                return !Objects.equals(propertyConfigItem.getKey(), IS_RECEIPT_CHECK_ITEM.getKey()) && !Objects.equals(propertyConfigItem.getKey(), IS_AUTO_RETRY_DOWNLOAD_OFF.getKey());
            }).collect(Collectors.toList());
        }
        // Both items are appended only when link-pay configs exist, so the link-pay item is never
        // offered with empty choices.
        if (isUseLinkPayConfig()) {
            propertyConfigItems.add(LINK_PAY_CONFIG_ITEM);
            propertyConfigItems.add(BANK_CNAP);
        }
        // isHideForForeignBank is set on BANK_IS_RECEIPT, BANK_AREA_CODE and BANK_CNAP among the
        // items that can be in this list, so a foreign bank never receives those three.
        boolean foreignBank = isForeignBank();
        if (foreignBank) {
            List<PropertyConfigItem> collect = propertyConfigItems.stream().filter(propertyConfigItem -> !propertyConfigItem.isHideForForeignBank()).collect(Collectors.toList());
            return collect;
        }
        // Removes the item through List.remove(Object), which matches by equals against the
        // constant.
        if (!hasReceiptNo) {
            propertyConfigItems.remove(BANK_IS_RECEIPT);
        }
        // A true flag means the caller supplies its own account-type item, typically through
        // specialAccNoType or specialAccNoTypeMl, so the built-in one is removed.
        if (zdyBankAccType) {
            propertyConfigItems.remove(BANK_ACC_TYPE);
        }
        return propertyConfigItems;
    }


    /**
     * Looks up the item with the account number as its object ID.
     */
    public static String getAccnoSearchLimit(String accNo) {
        return ACCNO_SEARCH_LIMIT.getCurrentValueWithObjectID(accNo);
    }
    /**
     * Returns the value stored for this bank version, which can be empty when no switch date is
     * configured.
     */
    public static String getBankDetailSearchDate(String bankVersionID) {
        return DETAIL_SEARCH_DATE.getCurrentValueWithObjectID(bankVersionID);
    }

    /**
     * "true".equalsIgnoreCase returns false for null, so a missing value reads as sharing off.
     */
    public static boolean isBankShareLock(String bankVersionID) {
        return "true".equalsIgnoreCase(BANK_SHARE_DLOCK.getCurrentValueWithObjectID(bankVersionID));
    }

    /**
     * Same "true" comparison as the other switches. The item's default is true, but any other
     * stored value, including null, blocks payments here.
     */
    public static boolean isBankPayAllow(String bankVersionID) {
        return "true".equalsIgnoreCase(BANK_PAY_ALLOW.getCurrentValueWithObjectID(bankVersionID));
    }


    public static boolean isBankQueryAllow(String bankVersionID) {
        return "true".equalsIgnoreCase(BANK_QUERY_ALLOW.getCurrentValueWithObjectID(bankVersionID));
    }

    /**
     * Returns the item's current values for the bank version as a list.
     */
    public static List<String> getExplanationSpecialCharPool(String bankVersionID) {
        return EXPLANATION_SPECIAL_CHAR_POOL.getCurrentValuesWithObjectID(bankVersionID);
    }

    /**
     * Reads the account type through BankAcntPropertyConfig rather than BANK_ACC_TYPE. An empty
     * type gives false, and otherwise the type is trimmed and compared with "fixed" ignoring case,
     * so " FIXED " counts as fixed.
     */
    public static boolean isFixedAcnt(String accNo) {
        String acntType = BankAcntPropertyConfig.getAccType(accNo);
        if (StrUtil.isEmpty(acntType)) {
            return false;
        }
        return "fixed".equalsIgnoreCase(acntType.trim());
    }

    /**
     * Reads BANK_ACC_TYPE with the account number as the object ID.
     */
    public static String getAccNoType(String accNo) {
        return BANK_ACC_TYPE.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Builds a copy of BANK_ACC_TYPE that keeps its key, multilingual name, description and flags
     * but uses the caller's choices, with the default fixed at "normal". The copy then replaces
     * the original at the front of the list.
     */
    public static void specialAccNoTypeMl(List<PropertyConfigItem> list,List<MultiLangEnumBridge> sourceNames,List<String> sourceValues) {
        PropertyConfigItem BANK_ACC_TYPE_COPY = PropertyConfigItem.builder()
                .key(BankPropertyConfig.BANK_ACC_TYPE.getKey())
                .mlName(BankPropertyConfig.BANK_ACC_TYPE.getMlName())
                .mlDesc(BankPropertyConfig.BANK_ACC_TYPE.getMlDesc())
                .mlSourceNames(sourceNames)
                .sourceValues(sourceValues)
                .defaultValues(Lists.newArrayList("normal"))
                .isAccNo(BankPropertyConfig.BANK_ACC_TYPE.isAccNo())
                .mustInput(BankPropertyConfig.BANK_ACC_TYPE.isMustInput())
                .build();
        // If the list does not contain BANK_ACC_TYPE, nothing is removed but the copy is still
        // inserted. The list must be modifiable.
        list.remove(BANK_ACC_TYPE);
        list.add(0, BANK_ACC_TYPE_COPY);
    }

    /**
     * Plain-string counterpart of specialAccNoTypeMl. It copies the name and description instead
     * of the multilingual fields and takes string source names.
     */
    public static void specialAccNoType(List<PropertyConfigItem> list,List<String> sourceNames,List<String> sourceValues) {
        PropertyConfigItem BANK_ACC_TYPE_COPY = PropertyConfigItem.builder()
                .key(BankPropertyConfig.BANK_ACC_TYPE.getKey())
                .name(BankPropertyConfig.BANK_ACC_TYPE.getName())
                .desc(BankPropertyConfig.BANK_ACC_TYPE.getDesc())
                .sourceNames(sourceNames)
                .sourceValues(sourceValues)
                .defaultValues(Lists.newArrayList("normal"))
                .isAccNo(BankPropertyConfig.BANK_ACC_TYPE.isAccNo())
                .mustInput(BankPropertyConfig.BANK_ACC_TYPE.isMustInput())
                .build();
        list.remove(BANK_ACC_TYPE);
        list.add(0, BANK_ACC_TYPE_COPY);
    }

    /**
     * Removes every item whose key equals name. Objects.equals makes a null name match items whose
     * key is null.
     */
    public static void removePropertyConfigItemByKey(List<PropertyConfigItem> list,String name){
        Iterator<PropertyConfigItem> iterator = list.iterator();
        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove inside a for-each loop would raise. It also lets duplicates with the same
        // key all be removed in one pass.
        while (iterator.hasNext()) {
            PropertyConfigItem propertyConfigItem = iterator.next();
            if (Objects.equals(propertyConfigItem.getKey(),name)) {
                iterator.remove();
            }
        }
    }
}
