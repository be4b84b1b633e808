/*
 * Declares the bank-specific settings for this salary-payment channel and adds them to the
 * framework's property list. Four static PropertyConfigItem entries are built once, when the class
 * is initialised. Each is tagged with the PAY_FOR_SALARY_PARAM type, so they are grouped as
 * salary-payment parameters. getAllPropertyConfigItems takes the list from the inherited
 * getBankAddtionalPropertyConfigItems and appends the four entries after it, in a fixed order.
 * Localized texts are resolved through ResManager from the ebg-aqap-banks-arcu-dc bundle.
 */
package kd.ebg.aqap.banks.arcu.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * The linked-interface setting offers only the salary payment interface, which is also the
     * default, and mustInput marks it as required. The display name and the stored value share the
     * resource key BankBusinessConfig_3. The value kept is therefore the localized text that
     * loadKDString resolves when this field is initialised, not a fixed code.
     */
    private static final PropertyConfigItem ARCU_DC_SALARY_SELECT = PropertyConfigItem.builder()
            .key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_0", "ebg-aqap-banks-arcu-dc"))
            .mlDesc(new MultiLangEnumBridge("已对接的代发业务接口:"
                    + "1)代发工资接口(B2EAgentPayeeSalary);",
                    "BankBusinessConfig_13", "ebg-aqap-banks-arcu-dc"))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("代发工资接口(B2EAgentPayeeSalary)",
                            "BankBusinessConfig_3", "ebg-aqap-banks-arcu-dc")))
            .sourceValues(Lists.newArrayList(
                    ResManager.loadKDString("代发工资接口(B2EAgentPayeeSalary)",
                            "BankBusinessConfig_3", "ebg-aqap-banks-arcu-dc")))
            .defaultValues(Lists.newArrayList(
                    ResManager.loadKDString("代发工资接口(B2EAgentPayeeSalary)",
                            "BankBusinessConfig_3", "ebg-aqap-banks-arcu-dc")))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Yes/no switch for same-bank salary payment. Its option labels, values and default come from
     * mlTrueFalseCN, trueFalseEN and defaultTrue, which this class does not declare, so they are
     * shared with the cross-bank switch below.
     */
    private static final PropertyConfigItem ARCU_DC_SALARY_SAME_BANK = PropertyConfigItem.builder()
            .key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_4", "ebg-aqap-banks-arcu-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_14", "ebg-aqap-banks-arcu-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_15", "ebg-aqap-banks-arcu-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_16", "ebg-aqap-banks-arcu-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Same yes/no layout as the same-bank switch, but for cross-bank salary payment. The
     * description lines reuse resource keys BankBusinessConfig_15 and BankBusinessConfig_16, so
     * both switches show identical option texts.
     */
    private static final PropertyConfigItem ARCU_DC_SALARY_OTHER_BANK = PropertyConfigItem.builder()
            .key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_8", "ebg-aqap-banks-arcu-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_17", "ebg-aqap-banks-arcu-dc"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_15", "ebg-aqap-banks-arcu-dc"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_16", "ebg-aqap-banks-arcu-dc")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    /**
     * Per-batch record count for the salary interface. The single option and the default are the
     * same localized text, and unlike the interface choice this setting does not call mustInput.
     */
    private static final PropertyConfigItem ARCU_DC_SALARY_BATCH_SIZE = PropertyConfigItem.builder()
            .key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_10", "ebg-aqap-banks-arcu-dc"))
            .mlDesc(new MultiLangEnumBridge("代发接口每个批次支持的笔数:", "BankBusinessConfig_11", "ebg-aqap-banks-arcu-dc"))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("待确认", "BankBusinessConfig_12", "ebg-aqap-banks-arcu-dc")))
            .sourceValues(Lists.newArrayList(
                    ResManager.loadKDString("待确认", "BankBusinessConfig_12", "ebg-aqap-banks-arcu-dc")))
            .defaultValues(Lists.newArrayList(
                    ResManager.loadKDString("待确认", "BankBusinessConfig_12", "ebg-aqap-banks-arcu-dc")))
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // addAll is called on whatever list the base method returns, so that list must be mutable;
        // the base items come first and the four salary settings follow in the order listed.
        List<PropertyConfigItem> bankProps = getBankAddtionalPropertyConfigItems();
        bankProps.addAll(Lists.newArrayList(
                ARCU_DC_SALARY_SELECT,
                ARCU_DC_SALARY_SAME_BANK,
                ARCU_DC_SALARY_OTHER_BANK,
                ARCU_DC_SALARY_BATCH_SIZE
        ));
        return bankProps;
    }
}
