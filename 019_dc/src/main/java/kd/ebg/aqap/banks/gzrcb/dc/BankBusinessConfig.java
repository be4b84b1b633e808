/*
 * Declares the bank-side configuration items for the GZRCB_DC bank version and provides static
 * readers for their current values. Each item is built once as a static PropertyConfigItem. It has
 * a key and a multilingual name and description, and optionally allowed values, defaults and a
 * type that groups it under salary-payment or allocation-payment parameters.
 * getAllPropertyConfigItems gives the framework the items to show, appended after the base class's
 * additional items. The static getters such as isAddKDFlag, getUnitNo and getAllocationType read
 * what was configured. Values come back as strings and are interpreted here, for example by
 * comparing with "file" or parsing "true".
 */
package kd.ebg.aqap.banks.gzrcb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Ties all items to one bank version and declares allocation-with-payment as its only linked
 * payment mode.
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        // This version ID is the identity under which the items below are offered for this bank.
        return "GZRCB_DC";
    }

    /**
     * Free-text item with a click-text input and no allowed values, default or type. Whatever text
     * is stored is handed back unchanged by getDetailRemarks.
     */
    private static final PropertyConfigItem DETAIL_REMARKS = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_0", "ebg-aqap-banks-gzrcb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_0", "ebg-aqap-banks-gzrcb-dc")
            ))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .build();

    /**
     * 工资代发接口
     */
    private static final PropertyConfigItem GZRCB_DC_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_1", "ebg-aqap-banks-gzrcb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_2", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("代发业务(YQ271);", "BankBusinessConfig_3", "ebg-aqap-banks-gzrcb-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("代发业务(YQ271)", "BankBusinessConfig_4", "ebg-aqap-banks-gzrcb-dc")))
            .sourceValues(Lists.newArrayList("YQ271"))
            .defaultValues(Lists.newArrayList("YQ271"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * 工资代发是否支持同行代发
     */
    private static final PropertyConfigItem GZRCB_DC_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_5", "ebg-aqap-banks-gzrcb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_6", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_7", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_8", "ebg-aqap-banks-gzrcb-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * 工资代发是否支持跨行代发
     */
    private static final PropertyConfigItem GZRCB_DC_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_9", "ebg-aqap-banks-gzrcb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_10", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_7", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_8", "ebg-aqap-banks-gzrcb-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * 工资代发每批笔数
     */
    private static final PropertyConfigItem GZRCB_DC_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_11", "ebg-aqap-banks-gzrcb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发接口每个批次支持的笔数:", "BankBusinessConfig_12", "ebg-aqap-banks-gzrcb-dc")))
            .sourceNames(Lists.newArrayList("100"))
            .sourceValues(Lists.newArrayList("100"))
            .defaultValues(Lists.newArrayList("100"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * 银企交易明细是否汇总一条明细
     */
    private static final PropertyConfigItem GZRCB_DC_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_13", "ebg-aqap-banks-gzrcb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_14", "ebg-aqap-banks-gzrcb-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("待补充", "BankBusinessConfig_15", "ebg-aqap-banks-gzrcb-dc")
            ))
            .sourceValues(Lists.newArrayList("toBeAdd"))
            .defaultValues(Lists.newArrayList("toBeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();
    /**
     * 网银交易明细是否汇总一条明细
     */
    private static final PropertyConfigItem GZRCB_DC_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_16", "ebg-aqap-banks-gzrcb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_17", "ebg-aqap-banks-gzrcb-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("待补充", "BankBusinessConfig_15", "ebg-aqap-banks-gzrcb-dc")
            ))
            .sourceValues(Lists.newArrayList("toBeAdd"))
            .defaultValues(Lists.newArrayList("toBeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Chooses how allocation payments are sent. "Allocation", the default, means collected-fund
     * transfer YQ283. "Company" means corporate payment through in-bank YQ265 or cross-bank YQ266.
     * The item is mandatory and public, and getAllocationType returns whichever of these two
     * strings is current.
     */
    public static final PropertyConfigItem gzrcb_dc_isAllocationToCompany = PropertyConfigItem.builder()
            .key("gzrcb_dc_isAllocationToCompany")
            .mlName(new MultiLangEnumBridge("划拨接口选择", "BankBusinessConfig_18", "ebg-aqap-banks-gzrcb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("划拨接口选择:", "BankBusinessConfig_19", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("1)归集资金划拨 ：归集资金划拨[YQ283]。默认方式", "BankBusinessConfig_20", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("2)对公支付接口 ：行内转账[YQ265],跨行转账[YQ266];", "BankBusinessConfig_21", "ebg-aqap-banks-gzrcb-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("归集资金划拨", "BankBusinessConfig_22", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("对公支付接口", "BankBusinessConfig_23", "ebg-aqap-banks-gzrcb-dc")))
            .sourceValues(Lists.newArrayList("Allocation", "Company"))
            .defaultValues(Lists.newArrayList("Allocation"))
            .type(BankPropertyConfigType.ALLOCATION_PAY_PARAM.getName())
            .mustInput(true)
            .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the base class's additional items, so the bank-specific ones below are
        // listed after them in this same list.
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems();
        // Adds nine items. The salary items fix the interface to YQ271 and, as read-only entries,
        // mark same-bank and cross-bank salary payment as supported with a batch size of 100. The
        // yes/no labels and values for those two come from the superclass fields mlTrueFalseCN,
        // trueFalseEN and defaultTrue. GZRCB_DC_UNIT_NO, DETAIL_TYPE and GZRCB_DC_IS_ADDKDFLAG are
        // declared further down. All static fields are initialised when the class loads, before
        // any instance method can run, so none of them is null here.
        bankProp.addAll(Lists.newArrayList(
                GZRCB_DC_IS_ADDKDFLAG,
                DETAIL_REMARKS,
                GZRCB_DC_UNIT_NO,
                DETAIL_TYPE,
                GZRCB_DC_SALARY_SELECT,
                GZRCB_DC_SALARY_SAME_BANK,
                GZRCB_DC_SALARY_OTHER_BANK,
                GZRCB_DC_SALARY_BATCH_SIZE,
                gzrcb_dc_isAllocationToCompany));
        // Returns the combined list: base items first, then these nine in the order added.
        return bankProp;
    }

    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        // A single link mode is declared, allocation together with payment, which pairs with the
        // ALLOCATION_PAY_PARAM item gzrcb_dc_isAllocationToCompany.
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY);
    }

    public static String getAllocationType() {
        // Yields the configured string as stored, normally "Allocation" or "Company" from that
        // item's source values. No mapping to an enum or boolean happens here.
        return gzrcb_dc_isAllocationToCompany.getCurrentValue();
    }

    /**
     * Per-account item (isAccNo true), so each account can hold its own value. Its description
     * says salary payment needs the unit number the bank supplies. It has no default or list of
     * allowed values, so the number must be typed in for each account that pays salaries.
     */
    private static final PropertyConfigItem GZRCB_DC_UNIT_NO = PropertyConfigItem.builder()
            .key("gzrcb_dc_unit_no")
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发业务时必须输入银行提供的单位编号", "BankBusinessConfig_24", "ebg-aqap-banks-gzrcb-dc")))
            .mlName(new MultiLangEnumBridge("代发接口单位编号", "BankBusinessConfig_25", "ebg-aqap-banks-gzrcb-dc"))
            .isAccNo(true)
            .build();

    /**
     * Selects how transaction details are fetched: "file" for file download or "xml" for message
     * format, with "xml" as the default. The display name 是 (yes) pairs with "file" and 否 (no)
     * pairs with "xml", by position in the two lists.
     */
    private static final PropertyConfigItem DETAIL_TYPE = PropertyConfigItem.builder()
            .key("DETAIL_TYPE")
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("明细时否通过文件下载，默认为否:", "BankBusinessConfig_26", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("1)否 ：报文格式获取明细，默认方式", "BankBusinessConfig_27", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("2)是 ：文件形式获取明细", "BankBusinessConfig_28", "ebg-aqap-banks-gzrcb-dc")
            ))
            .mlName(new MultiLangEnumBridge("明细是否通过文件下载", "BankBusinessConfig_29", "ebg-aqap-banks-gzrcb-dc"))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("是", "BankBusinessConfig_30", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_31", "ebg-aqap-banks-gzrcb-dc")
            ))
            .sourceValues(Lists.newArrayList("file", "xml"))
            .defaultValues(Lists.newArrayList("xml"))
            .build();

    /**
     * Decides whether payments through YQ265 and YQ266 carry a KD mark. With the mark set, the
     * business system can link payment documents to transaction details. The choice is stored as
     * the string "true" or "false", default "false", and isAddKDFlag parses it.
     */
    public static final PropertyConfigItem GZRCB_DC_IS_ADDKDFLAG = PropertyConfigItem.builder()
            .key("GZRCB_DC_IS_ADDKDFLAG")
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否需要进行KD标记，区分付款是否由银企发起，支持的付款接口YQ265行内转账、YQ266跨行转账:",
                            "BankBusinessConfig_32", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("1)是 ：支付时上送银行KD标记，业务系统将通过KD标记将付款单据与交易明细关联",
                            "BankBusinessConfig_33", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("2)否 ：在支付时不加入KD标记，默认方式",
                            "BankBusinessConfig_34", "ebg-aqap-banks-gzrcb-dc")
            ))
            .mlName(new MultiLangEnumBridge("支付是否需要KD标记", "BankBusinessConfig_35", "ebg-aqap-banks-gzrcb-dc"))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("是", "BankBusinessConfig_30", "ebg-aqap-banks-gzrcb-dc"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_31", "ebg-aqap-banks-gzrcb-dc")
            ))
            .sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .build();


    public static String getUnitNo(String accNo) {
        // Passes the account number as the object ID because the unit number is stored per
        // account. For example, two accounts configured with different unit numbers each get back
        // their own.
        return GZRCB_DC_UNIT_NO.getCurrentValueWithObjectID(accNo);
    }

    @Override
    public String getConfigDesc() {
        // Loads the text under key BankBusinessConfig_36 from the ebg-aqap-banks-gzrcb-dc bundle,
        // with the Chinese text given as its default. The empty Object array means there are no
        // placeholders to fill.
        return ResManager.loadKDString("广东农商银行业务配置项", "BankBusinessConfig_36",
                "ebg-aqap-banks-gzrcb-dc", new Object[]{});
    }

    @Override
    public String getConfigName() {
        // Same lookup pattern as getConfigDesc, using key BankBusinessConfig_37 in the same
        // bundle.
        return ResManager.loadKDString("账号等配置项", "BankBusinessConfig_37", "ebg-aqap-banks-gzrcb-dc", new Object[]{});
    }

    public static boolean isGetDetailByFile() throws EBServiceException {
        // True only when the current value equals "file" ignoring case. "xml", any other text and
        // null all give false, so detail queries fall back to message format.
        return "file".equalsIgnoreCase(DETAIL_TYPE.getCurrentValue());
    }

    public static boolean isAddKDFlag() {
        // Boolean.parseBoolean returns true only for "true" in any letter case. "false", null or
        // any other text gives false, which matches the item's default of sending no KD mark.
        return Boolean.parseBoolean(GZRCB_DC_IS_ADDKDFLAG.getCurrentValue());
    }

    public static String getDetailRemarks() {
        // Returns the configured remark text unchanged. No parsing, trimming or fallback value is
        // applied here.
        return DETAIL_REMARKS.getCurrentValue();
    }

}
