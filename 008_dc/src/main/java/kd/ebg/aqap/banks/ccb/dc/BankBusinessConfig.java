/*
 * Declares the bank-specific settings for this bank version and exposes typed static readers over
 * them. Each setting is a static PropertyConfigItem built once when the class initializes.
 * getAllPropertyConfigItems takes the parent's additional items, appends this class's settings in
 * a fixed order and adds an account-type option, then hands the list back to the framework.
 * Payment, salary and detail code reads the chosen values through the static getters. Items
 * flagged isAccNo are read per account number and the rest are read globally. The getters keep no
 * state of their own; each call asks its item for the current value.
 */
package kd.ebg.aqap.banks.ccb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * Returns a constant version identifier that does not depend on any stored setting value.
     */
    @Override
    public String getBankVersionID() {
        return "CCB_DC";
    }

    /**
     * Builds a new list on each call. It starts from getBankAddtionalPropertyConfigItems, appends
     * the settings declared below, then lets specialAccNoTypeMl add the account-type choice.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The inherited list is changed in place by addAll, so the parent method must return a
        // modifiable list; an immutable one would make addAll throw UnsupportedOperationException.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems();
        // Nineteen settings are appended in the order shown. The interface choice, the two salary
        // flags and the batch size carry the PAY_FOR_SALARY_PARAM type, while the rest have no
        // type set here.
        list.addAll(Lists.newArrayList(ccb_dc_isIndividualToCompany, ccb_dc_isBatchIndividualPay,
                ccb_dc_needPaymentConfirm, ccb_dc_needAcntValidate, ccb_dc_isAddKDFlagToPay, ccb_dc_IncomeBillCode, ccb_dc_IncomeUseofCode
                , ccb_dc_InnerSalaryBillCode, ccb_dc_OutterSalaryBillCode, ccb_dc_SalaryUseofCode, ccb_dc_BatchPayFileType
                , ccb_dc_TemplateType, ccb_dc_isShowLinkDetail, ccb_dc_MainAccount, ccb_dc_SALARY_SELECT, ccb_dc_SALARY_SAME_BANK, ccb_dc_SALARY_OTHER_BANK, ccb_dc_SALARY_BATCH_SIZE, ccb_dc_detail_choose));
        // Adds the account-type option. The three localized labels pair by position with the
        // stored codes: the first label maps to normal, the second to caizi and the third to
        // fixed. isCaiZiAcnt later compares an account's stored type with caizi, so reordering
        // either list would give those accounts the wrong type.
        specialAccNoTypeMl(list, Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_0", "ebg-aqap-banks-ccb-dc"), new MultiLangEnumBridge("财资类", "BankBusinessConfig_1", "ebg-aqap-banks-ccb-dc"), new MultiLangEnumBridge("定期户", "BankBusinessConfig_2", "ebg-aqap-banks-ccb-dc")), Lists.newArrayList("normal", "caizi", "fixed"));
        return list;
    }

    /**
     * Yes/No setting whose stored value is the string true or false; it defaults to false and must
     * be filled in. isIndividualToCompany reads it. Its description says that when it is enabled,
     * private payments go out through the corporate interface instead.
     */
    private final static PropertyConfigItem ccb_dc_isIndividualToCompany = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("对私转对公接口付款", "BankBusinessConfig_3", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_isIndividualToCompany")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否采用对私(6W1303)转对公接口(6W8010)付款方式:", "BankBusinessConfig_4", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("1)是：对私转为对公付款(即对私付款将走对公接口进行付款)", "BankBusinessConfig_5", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("2)否：对私不转对公付款，默认方式", "BankBusinessConfig_6", "ebg-aqap-banks-ccb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_7", "ebg-aqap-banks-ccb-dc"), new MultiLangEnumBridge("否", "BankBusinessConfig_8", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();
    /**
     * Same yes/no shape as the item above. When it is true, isBatchIndividualPay reports that
     * private payments should use the batch payroll interface, as its description states.
     */
    private final static PropertyConfigItem ccb_dc_isBatchIndividualPay = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("对私批量代发", "BankBusinessConfig_9", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_isBatchIndividualPay")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("对私付款(6W1303)是否采用批量代发(6W1301)方式:", "BankBusinessConfig_10", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("1)是：批量代发(即对私付款将走批量代发接口)", "BankBusinessConfig_11", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("2)否：不批量代发，默认采用", "BankBusinessConfig_12", "ebg-aqap-banks-ccb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_7", "ebg-aqap-banks-ccb-dc"), new MultiLangEnumBridge("否", "BankBusinessConfig_8", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();
    /**
     * Governs how a success reply from the bank is treated. Per its description, true means the
     * reply only confirms submission and the payment status must then be queried. False, the
     * default, means the reply counts as a completed transaction. needPaymentConfirm reads it.
     */
    private final static PropertyConfigItem ccb_dc_needPaymentConfirm = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("付款是否需要网银审批", "BankBusinessConfig_13", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_needPaymentConfirm")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款是否需要网银审批:", "BankBusinessConfig_14", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("1)是：付款请求提交银行后，如果银行返回处理成功，则认为提交成功，之后需要进行付款状态查询.", "BankBusinessConfig_15", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("2)否：付款请求提交银行后，如果银行返回处理成功，则认为交易成功。默认方式", "BankBusinessConfig_16", "ebg-aqap-banks-ccb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_7", "ebg-aqap-banks-ccb-dc"), new MultiLangEnumBridge("否", "BankBusinessConfig_8", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();
    /**
     * When true, needAcntValidate signals that same-bank payments should first check that the
     * account number and account name match, through the interface named in the description.
     */
    private final static PropertyConfigItem ccb_dc_needAcntValidate = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("同行付款是否校验账号户名", "BankBusinessConfig_17", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_needAcntValidate")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("同行付款是否需要账号户名匹配校验:", "BankBusinessConfig_18", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("1)是：提交同行付款请求前，调用6W1101接口校验账号、户名是否匹配.", "BankBusinessConfig_19", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("2)否：不校验账号、户名是否匹配。默认方式", "BankBusinessConfig_20", "ebg-aqap-banks-ccb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_7", "ebg-aqap-banks-ccb-dc"), new MultiLangEnumBridge("否", "BankBusinessConfig_8", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();
    /**
     * Unlike the other yes/no items, the stored values are addKDFlag and normal rather than true
     * and false, paired by position with Yes and No. Picking Yes stores addKDFlag, which
     * isAddKDFlagToPay turns into true; the default normal gives false. Per the description, the
     * flag is placed in the payment summary, which makes the summary longer.
     */
    private final static PropertyConfigItem ccb_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_21", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_isAddKDFlagToPay")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要进行KD标记(摘要中加入KD标记,区分付款是否由银企发起，影响:电子回单摘要会附带KD标记，付款摘要长度增加):", "BankBusinessConfig_22", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("1)是 ：摘要加入KD标记", "BankBusinessConfig_23", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("2)否 ：摘要不加入KD标记，默认方式", "BankBusinessConfig_24", "ebg-aqap-banks-ccb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_7", "ebg-aqap-banks-ccb-dc"), new MultiLangEnumBridge("否", "BankBusinessConfig_8", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("addKDFlag", "normal"))
            .defaultValues(Lists.newArrayList("normal"))
            .mustInput(Boolean.TRUE)
            .build();
    /**
     * Per-account setting with no preset value and no option list, so a value is entered for each
     * paying account. getIncomeBillCode reads it using that account number.
     */
    private final static PropertyConfigItem ccb_dc_IncomeBillCode = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("建行'代扣BillCode'", "BankBusinessConfig_25", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_IncomeBillCode")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("建行'代扣编码'BillCode配置", "BankBusinessConfig_26", "ebg-aqap-banks-ccb-dc")))
            .isAccNo(true)
            .defaultValues(null)
            .build();
    /**
     * Per-account code in the same form as the bill code above, but unlike it, this item comes
     * with a default value.
     */
    private final static PropertyConfigItem ccb_dc_IncomeUseofCode = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("建行'代扣useof_code'", "BankBusinessConfig_27", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_IncomeUseofCode")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("建行'代扣用途编号'useof_code配置", "BankBusinessConfig_28", "ebg-aqap-banks-ccb-dc")))
            .isAccNo(true)
            .defaultValues(Lists.newArrayList("99999999"))
            .build();
    /**
     * Per-account bill code whose label describes nationwide payroll, with no preset value. The
     * item that follows holds the cross-bank payroll code in the same form, and each has its own
     * getter.
     */
    private final static PropertyConfigItem ccb_dc_InnerSalaryBillCode = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("建行'全国代发BillCode'", "BankBusinessConfig_29", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_InnerSalaryBillCode")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("建行'全国代发编码'BillCode配置", "BankBusinessConfig_30", "ebg-aqap-banks-ccb-dc")))
            .isAccNo(true)
            .defaultValues(null)
            .build();
    private final static PropertyConfigItem ccb_dc_OutterSalaryBillCode = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("建行'跨行代发BillCode'", "BankBusinessConfig_31", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_OutterSalaryBillCode")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("建行'跨行代发编码'BillCode配置", "BankBusinessConfig_32", "ebg-aqap-banks-ccb-dc")))
            .isAccNo(true)
            .defaultValues(null)
            .build();
    /**
     * Per-account payroll purpose code with its own default, separate from the default on
     * ccb_dc_IncomeUseofCode; getSalaryUseofCode reads it.
     */
    private final static PropertyConfigItem ccb_dc_SalaryUseofCode = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("建行'代发useof_code'", "BankBusinessConfig_33", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_SalaryUseofCode")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("建行'代发用途编号'useof_code配置", "BankBusinessConfig_34", "ebg-aqap-banks-ccb-dc")))
            .isAccNo(true)
            .defaultValues(Lists.newArrayList("99999998"))
            .build();
    /**
     * Per-account choice among four file layouts, stored as shanghai, sichuan, guangdong or old,
     * with guangdong as the default. getBatchPayFileType returns the raw code, so callers must
     * compare against these exact strings.
     */
    private final static PropertyConfigItem ccb_dc_BatchPayFileType = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("建行批量代发文件格式", "BankBusinessConfig_35", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_BatchPayFileType")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("建行批量代发文件格式)按省份地区划分", "BankBusinessConfig_36", "ebg-aqap-banks-ccb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("上海", "BankBusinessConfig_37", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("四川", "BankBusinessConfig_38", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("广东", "BankBusinessConfig_39", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("旧版", "BankBusinessConfig_40", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("shanghai", "sichuan", "guangdong", "old"))
            .defaultValues(Lists.newArrayList("guangdong"))
            .isAccNo(true)
            .build();
    /**
     * Global switch rather than a per-account one, read as a boolean by isUseOldTemplate. The
     * description says customers who cannot move to the new template must set it to Yes.
     */
    private final static PropertyConfigItem ccb_dc_TemplateType = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("建行批量代发文件模板是否使用旧版", "BankBusinessConfig_41", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_TemplateType")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("建行批量代发文件模板是否需要使用旧版，建行老客户无法升级到新模板，需要配置为‘是’", "BankBusinessConfig_42", "ebg-aqap-banks-ccb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("是", "BankBusinessConfig_7", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("否", "BankBusinessConfig_8", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Takes its labels, values and default from the shared mlFalseTrueCN, falseTrueEN and
     * defaultFalse lists rather than inline ones. The salary flags below use the trueFalse
     * variants instead. isShowLinkDetail reads it, and its description limits it to the
     * transaction details of caizi-type accounts.
     */
    private final static PropertyConfigItem ccb_dc_isShowLinkDetail = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("是否展示集团联动交易", "BankBusinessConfig_43", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_isShowLinkDetail")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("建行财资类账户明细是否展示集团联动交易:", "BankBusinessConfig_44", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("1)是：", "BankBusinessConfig_45", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("2)否：默认采用", "BankBusinessConfig_46", "ebg-aqap-banks-ccb-dc")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .build();

    /**
     * Per-account entry naming the cash-pool main account, with no default; getMainAccount looks
     * it up by account number.
     */
    private final static PropertyConfigItem ccb_dc_MainAccount = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("建行现金池主账号", "BankBusinessConfig_47", "ebg-aqap-banks-ccb-dc"))
            .key("ccb_dc_MainAccount")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("建行现金池主账号", "BankBusinessConfig_47", "ebg-aqap-banks-ccb-dc")))
            .isAccNo(true)
            .defaultValues(null)
            .build();


    /**
     * Payroll interface choice with a single option. Its stored value and default come from
     * ResManager.loadKDString with the same resource ID as its label. The value is therefore the
     * label text in the locale active when the class initializes. Its key drops the ccb_dc_ prefix
     * that most keys above carry.
     */
    private final static PropertyConfigItem ccb_dc_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_48", "ebg-aqap-banks-ccb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_49", "ebg-aqap-banks-ccb-dc")
                    ,
                    new MultiLangEnumBridge("1)单笔代发代扣交易(6W1303交易);", "BankBusinessConfig_66", "ebg-aqap-banks-ccb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("单笔代发代扣交易(6W1303交易)", "BankBusinessConfig_51", "ebg-aqap-banks-ccb-dc")
            ))
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("单笔代发代扣交易(6W1303交易)", "BankBusinessConfig_51", "ebg-aqap-banks-ccb-dc")))
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("单笔代发代扣交易(6W1303交易)", "BankBusinessConfig_51", "ebg-aqap-banks-ccb-dc")))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Read-only flag built from the shared trueFalse lists and defaultTrue; the cross-bank flag
     * below is built the same way. Neither flag has a static getter in this class.
     */
    private final static PropertyConfigItem ccb_dc_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_52", "ebg-aqap-banks-ccb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_53", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("1)是;", "BankBusinessConfig_67", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("2)否;", "BankBusinessConfig_68", "ebg-aqap-banks-ccb-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private final static PropertyConfigItem ccb_dc_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_56", "ebg-aqap-banks-ccb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_57", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("1)是;", "BankBusinessConfig_67", "ebg-aqap-banks-ccb-dc")
                    , new MultiLangEnumBridge("2)否;", "BankBusinessConfig_68", "ebg-aqap-banks-ccb-dc")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Read-only single option fixed at 1. It uses plain sourceNames rather than localized ones
     * because the label is just the number. This matches the single-item interface that
     * SALARY_SELECT offers.
     */
    private final static PropertyConfigItem ccb_dc_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_58", "ebg-aqap-banks-ccb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数:", "BankBusinessConfig_59", "ebg-aqap-banks-ccb-dc")))
            .sourceNames(Lists.newArrayList("1"))
            .sourceValues(Lists.newArrayList("1"))
            .defaultValues(Lists.newArrayList("1"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private final static PropertyConfigItem ccb_dc_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_60", "ebg-aqap-banks-ccb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_61", "ebg-aqap-banks-ccb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-ccb-dc")))
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-ccb-dc")))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    private final static PropertyConfigItem ccb_dc_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_63", "ebg-aqap-banks-ccb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_64", "ebg-aqap-banks-ccb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-ccb-dc")))
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-ccb-dc")))
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_62", "ebg-aqap-banks-ccb-dc")))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * Has no option list and no default; its value is entered through a click-text input. Its key,
     * detail_note_select, has no ccb_dc_ prefix, and no getter in this class reads it.
     */
    private final static PropertyConfigItem ccb_dc_detail_choose = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_65", "ebg-aqap-banks-ccb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_65", "ebg-aqap-banks-ccb-dc")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .build();


    /**
     * Reads the global template switch with getCurrentValueAsBoolean rather than a string
     * comparison. Unlike most getters here, it declares no EBServiceException.
     */
    public static boolean isUseOldTemplate() {
        return ccb_dc_TemplateType.getCurrentValueAsBoolean();
    }

    /**
     * Matches the value against addKDFlag, ignoring case. A value of normal, or a null from
     * getCurrentValue, gives false.
     */
    public static boolean isAddKDFlagToPay() throws EBServiceException {
        return "addKDFlag".equalsIgnoreCase(ccb_dc_isAddKDFlagToPay.getCurrentValue());
    }

    /**
     * The four yes/no readers that start here share one pattern: they return true only when the
     * current value equals true, ignoring case. Any other text, or a null value, gives false,
     * because equalsIgnoreCase returns false for a null argument.
     */
    public static boolean isIndividualToCompany() throws EBServiceException {
        return "true".equalsIgnoreCase(ccb_dc_isIndividualToCompany.getCurrentValue());
    }

    public static boolean isBatchIndividualPay() throws EBServiceException {
        return "true".equalsIgnoreCase(ccb_dc_isBatchIndividualPay.getCurrentValue());
    }

    public static boolean needPaymentConfirm() throws EBServiceException {
        return "true".equalsIgnoreCase(ccb_dc_needPaymentConfirm.getCurrentValue());
    }

    public static boolean needAcntValidate() throws EBServiceException {
        return "true".equalsIgnoreCase(ccb_dc_needAcntValidate.getCurrentValue());
    }

    /**
     * The code getters that start here pass the account number as the object ID, so each returns
     * that account's own entry for its item rather than a global value. The string is returned
     * without parsing.
     */
    public static String getIncomeBillCode(String payAccNo) throws EBServiceException {
        return ccb_dc_IncomeBillCode.getCurrentValueWithObjectID(payAccNo);
    }

    public static String getInnerSalaryBillCode(String payAccNo) throws EBServiceException {
        return ccb_dc_InnerSalaryBillCode.getCurrentValueWithObjectID(payAccNo);
    }

    public static String getOutterSalaryBillCode(String payAccNo) throws EBServiceException {
        return ccb_dc_OutterSalaryBillCode.getCurrentValueWithObjectID(payAccNo);
    }

    public static String getIncomeUseofCode(String payAccNo) throws EBServiceException {
        return ccb_dc_IncomeUseofCode.getCurrentValueWithObjectID(payAccNo);
    }

    public static String getSalaryUseofCode(String payAccNo) throws EBServiceException {
        return ccb_dc_SalaryUseofCode.getCurrentValueWithObjectID(payAccNo);
    }

    /**
     * Returns one of the layout codes listed on ccb_dc_BatchPayFileType for the given account.
     */
    public static String getBatchPayFileType(String payAccNo) throws EBServiceException {
        return ccb_dc_BatchPayFileType.getCurrentValueWithObjectID(payAccNo);
    }

    /**
     * Reads the account type from BankAcntPropertyConfig, whose choices are set up through
     * specialAccNoTypeMl, rather than from an item of this class. An account typed normal or fixed
     * gives false.
     */
    public static boolean isCaiZiAcnt(String accNo) throws EBServiceException {
        return "caizi".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    /**
     * Global flag read with getCurrentValueAsBoolean, in the same way as isUseOldTemplate.
     */
    public static boolean isShowLinkDetail() {
        return ccb_dc_isShowLinkDetail.getCurrentValueAsBoolean();
    }

    /**
     * Looks up the main-account entry stored for accNo. Unlike the other per-account getters, it
     * declares no exception.
     */
    public static String getMainAccount(String accNo) {
        return ccb_dc_MainAccount.getCurrentValueWithObjectID(accNo);
    }

    /**
     * Offers exactly one linked-payment mode, ALLOCATION_AND_PAY. Lists.newArrayList builds a new
     * mutable list on each call, so a caller that changes it does not affect later calls.
     */
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY);
    }
}
