/*
 * Declares the configurable properties of the HBB_DC bank connection. These are one common flag
 * for tagging payments, several salary-payment parameters and a clickable text field for the
 * transaction detail summary. Each item is built once as a static PropertyConfigItem holding a
 * key, multilingual labels, allowed option values and defaults. getAllPropertyConfigItems passes
 * six of them to the framework, after the parent's additional bank items. isAddKDFlagToPay is the
 * one runtime read here, and it turns the flag item's stored current value into a boolean.
 */
package kd.ebg.aqap.banks.hbb.dc;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Common parameter read back through isAddKDFlagToPay. Its options come from the parent's
     * false/true lists, so the stored value is a string such as "true" or "false". With
     * defaultFalse the flag stays off unless someone changes it, and mustInput requires a choice.
     */
    private static final PropertyConfigItem hbb_dc_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("abc_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_0", "ebg-aqap-banks-hbb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要进行KD标记(用于智能对账和识别金蝶的付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加):", "BankBusinessConfig_23", "ebg-aqap-banks-hbb-dc"),
                    new MultiLangEnumBridge("1)否 ：摘要不加入KD标记，默认方式;", "BankBusinessConfig_24", "ebg-aqap-banks-hbb-dc"),
                    new MultiLangEnumBridge("2)是 ：摘要加入KD标记.", "BankBusinessConfig_25", "ebg-aqap-banks-hbb-dc")))
            .mlSourceNames(BankPropertyConfig.mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .type(BankPropertyConfigType.COMMON_PARAM.getName())
            .mustInput(true)
            .build();
    /**
     * Salary parameter naming the linked salary interface. The only source value and the default
     * are the same string, including the space after the dot. The default is therefore always a
     * valid option, and any code that matches on it must use that exact text.
     */
    private static final PropertyConfigItem HBB_DC_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_4", "ebg-aqap-banks-hbb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_5", "ebg-aqap-banks-hbb-dc"),
                    new MultiLangEnumBridge("1)代发工资申请（eb2e-transfer. PaySalaryUpload）;", "BankBusinessConfig_26", "ebg-aqap-banks-hbb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("代发工资申请（eb2e-transfer. PaySalaryUpload）", "BankBusinessConfig_7", "ebg-aqap-banks-hbb-dc")))
            .sourceValues(Lists.newArrayList("eb2e-transfer. PaySalaryUpload"))
            .defaultValues(Lists.newArrayList("eb2e-transfer. PaySalaryUpload"))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Marked read-only with defaultTrue, so same-bank salary payment always shows as supported and
     * is not offered as an editable choice.
     */
    private static final PropertyConfigItem HBB_DC_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_8", "ebg-aqap-banks-hbb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_9", "ebg-aqap-banks-hbb-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_27", "ebg-aqap-banks-hbb-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_28", "ebg-aqap-banks-hbb-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Like the same-bank item, this is read-only and defaults to true, so cross-bank salary
     * payment shows as supported.
     */
    private static final PropertyConfigItem HBB_DC_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_12", "ebg-aqap-banks-hbb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_13", "ebg-aqap-banks-hbb-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_27", "ebg-aqap-banks-hbb-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_28", "ebg-aqap-banks-hbb-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * The only option and the default are both the string "100", and the item is read-only. The
     * salary batch size is therefore fixed at one value and stored as text, not as a number.
     */
    private static final PropertyConfigItem HBB_DC_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_14", "ebg-aqap-banks-hbb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("代发接口每个批次支持的笔数:", "BankBusinessConfig_15", "ebg-aqap-banks-hbb-dc")))
            .sourceNames(Lists.newArrayList("100"))
            .sourceValues(Lists.newArrayList("100"))
            .defaultValues(Lists.newArrayList("100"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();


    private static final PropertyConfigItem HBB_DC_SALARY_DETAIL = PropertyConfigItem.builder()
            .key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_16", "ebg-aqap-banks-hbb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_17", "ebg-aqap-banks-hbb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_18", "ebg-aqap-banks-hbb-dc")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    private static final PropertyConfigItem HBB_DC_SALARY_DETAIL_BANK = PropertyConfigItem.builder()
            .key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_19", "ebg-aqap-banks-hbb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_20", "ebg-aqap-banks-hbb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_18", "ebg-aqap-banks-hbb-dc")))
            .sourceValues(Lists.newArrayList("tobeAdd"))
            .defaultValues(Lists.newArrayList("tobeAdd"))
            .readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Uses a clickable text input instead of a fixed option list, so no source or default values
     * are given. No type call is made here, unlike the salary items, which are all tagged
     * PAY_FOR_SALARY_PARAM.
     */
    private static final PropertyConfigItem HBB_DC_DetailDesc = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_21", "ebg-aqap-banks-hbb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_21", "ebg-aqap-banks-hbb-dc")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .build();

    /**
     * Returns true only when the current value equals "true" ignoring case. Because
     * equalsIgnoreCase is called on the literal, a null current value gives false without an
     * exception. Example: "TRUE" gives true, while "false", "1" or an unset value gives false.
     */
    public static boolean isAddKDFlagToPay() throws EBServiceException {
        return "true".equalsIgnoreCase(hbb_dc_isAddKDFlagToPay.getCurrentValue());
    }

    /**
     * "HBB_DC" must stay equal to HbbMetaDataImpl.BANK_VERSION_ID, because both identify the same
     * bank version.
     */
    @Override
    public String getBankVersionID() {
        return "HBB_DC";
    }

    /**
     * The name and the description load the same resource key, BankBusinessConfig_22, so both show
     * the same text.
     */
    @Override
    public String getConfigName() {
        return ResManager.loadKDString("河北银行直连配置", "BankBusinessConfig_22", "ebg-aqap-banks-hbb-dc");
    }

    @Override
    public String getConfigDesc() {
        return ResManager.loadKDString("河北银行直连配置", "BankBusinessConfig_22", "ebg-aqap-banks-hbb-dc");
    }

    /**
     * Collects six of this class's items, then appends them to the list returned by
     * getBankAddtionalPropertyConfigItems and returns that same list. The parent's items therefore
     * come first, followed by these in the order given.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        ArrayList<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(hbb_dc_isAddKDFlagToPay,
                HBB_DC_SALARY_SELECT, HBB_DC_SALARY_SAME_BANK,
                HBB_DC_SALARY_OTHER_BANK,
                HBB_DC_SALARY_BATCH_SIZE, HBB_DC_DetailDesc
        );
        List<PropertyConfigItem> bankProp = getBankAddtionalPropertyConfigItems();
        bankProp.addAll(propertyConfigItems);
        return bankProp;
    }
}
