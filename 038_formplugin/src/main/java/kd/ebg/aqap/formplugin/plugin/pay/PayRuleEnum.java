/*
 * Lists the payment properties a pay rule can test, each with a localized caption loaded on every
 * getDesc call. getEnumByName maps stored property text back to a constant and falls back to
 * UNDEFINE. getPayRuleEnumList gives the choosable fields without that fallback.
 */
package kd.ebg.aqap.formplugin.plugin.pay;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * The payment fields a pay rule can match on; the name is the payment's property name.
 */
public enum PayRuleEnum {
    SUB_BIZ_TYPE("subBizType", new MultiLangEnumBridge("子业务类型", "PayRuleEnum_0", "ebg-aqap-formplugin")),
    SAME_BANK("sameBank", new MultiLangEnumBridge("是否同行", "PayRuleEnum_1", "ebg-aqap-formplugin")),
    INDIVIDUAL("individual", new MultiLangEnumBridge("是否对私", "PayRuleEnum_2", "ebg-aqap-formplugin")),
    MERGE("merge", new MultiLangEnumBridge("是否合并付款", "PayRuleEnum_3", "ebg-aqap-formplugin")),
    CURRENCY("currency", new MultiLangEnumBridge("币种", "PayRuleEnum_4", "ebg-aqap-formplugin")),
    AMOUNT("amount", new MultiLangEnumBridge("金额", "PayRuleEnum_5", "ebg-aqap-formplugin")),
    USE_CN("useCN", new MultiLangEnumBridge("用途", "PayRuleEnum_6", "ebg-aqap-formplugin")),
    EXPLANATION("explanation", new MultiLangEnumBridge("摘要", "PayRuleEnum_7", "ebg-aqap-formplugin")),
    UNDEFINE("", new MultiLangEnumBridge("未定义", "PayRuleEnum_8", "ebg-aqap-formplugin"));

    private final String name;
    private final MultiLangEnumBridge desc;

    PayRuleEnum(String name, MultiLangEnumBridge desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc.loadKDString();
    }

    /** The rule field of that name (ignoring case), or UNDEFINE. */
    public static PayRuleEnum getEnumByName(String name) {
        for (PayRuleEnum e : values()) {
            // Matching ignores case, so "usecn" or "USECN" both give USE_CN; null matches nothing.
            if (e != UNDEFINE && e.name.equalsIgnoreCase(name)) {
                return e;
            }
        }
        return UNDEFINE;
    }

    /** Every rule field, UNDEFINE left out. */
    public static List<PayRuleEnum> getPayRuleEnumList() {
        // Sized for all nine constants though eight are kept. A new list is built on each call, so
        // callers may change it freely.
        List<PayRuleEnum> list = new ArrayList<>(values().length);
        for (PayRuleEnum e : values()) {
            // Declaration order is kept, so SUB_BIZ_TYPE comes first and EXPLANATION last.
            if (e != UNDEFINE) {
                list.add(e);
            }
        }
        return list;
    }
}
