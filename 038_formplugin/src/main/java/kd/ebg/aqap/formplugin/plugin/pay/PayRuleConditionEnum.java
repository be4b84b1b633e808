/*
 * Pairs each comparison a pay rule may use with the QCP filter operator of the same meaning and a
 * localized caption. Lookup by operator text goes through getEnumByName, which returns UNDEFINE as
 * the fallback rather than as a match.
 */
package kd.ebg.aqap.formplugin.plugin.pay;

import kd.bos.orm.query.QCP;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * How a pay rule compares the payment field with its value; the name is the comparison operator.
 */
public enum PayRuleConditionEnum {
    EQUAL(QCP.equals, new MultiLangEnumBridge("等于", "PayRuleConditionEnum_0", "ebg-aqap-formplugin")),
    GREATER(QCP.large_than, new MultiLangEnumBridge("大于", "PayRuleConditionEnum_1", "ebg-aqap-formplugin")),
    GREATER_EQUAL(QCP.large_equals, new MultiLangEnumBridge("大于等于", "PayRuleConditionEnum_2", "ebg-aqap-formplugin")),
    LESS(QCP.less_than, new MultiLangEnumBridge("小于", "PayRuleConditionEnum_3", "ebg-aqap-formplugin")),
    LESS_EQUAL(QCP.less_equals, new MultiLangEnumBridge("小于等于", "PayRuleConditionEnum_4", "ebg-aqap-formplugin")),
    LIKE(QCP.like, new MultiLangEnumBridge("包含", "PayRuleConditionEnum_5", "ebg-aqap-formplugin")),
    NOT_LIKE(QCP.not_like, new MultiLangEnumBridge("不包含", "PayRuleConditionEnum_6", "ebg-aqap-formplugin")),
    UNDEFINE("", new MultiLangEnumBridge("未定义", "PayRuleConditionEnum_7", "ebg-aqap-formplugin"));

    private final String name;
    private final MultiLangEnumBridge desc;

    PayRuleConditionEnum(String name, MultiLangEnumBridge desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        // The caption is loaded on every call, so it follows the language in effect at that moment
        // rather than at class load.
        return desc.loadKDString();
    }

    /** The condition with that operator (ignoring case), or UNDEFINE. */
    public static PayRuleConditionEnum getEnumByName(String name) {
        for (PayRuleConditionEnum e : values()) {
            // A null name never matches, since equalsIgnoreCase(null) is false, so null also ends
            // in UNDEFINE.
            if (e != UNDEFINE && e.name.equalsIgnoreCase(name)) {
                return e;
            }
        }
        return UNDEFINE;
    }
}
