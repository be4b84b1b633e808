/*
 * Defines four string-matching rules for routing, each comparing a configured match value against
 * an incoming string. Each constant carries a code name, a localized display label and a lambda
 * that performs the test. Callers resolve a constant from text with getMatchType, then call match,
 * which delegates to that lambda. Every rule returns false when either string is blank, so a blank
 * rule value never matches anything.
 */
package kd.ebg.aqap.common.framework.route;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StrUtil;

/**
 * 路由匹配类型，支持
 * 1.equals:相等
 * 2.startWith:以字符开头
 * 3.endWith:以字符结尾
 * 4.contains:包含字符
 */
public enum RouteMatchType {
    EQUALS("equals", new MultiLangEnumBridge("相等", "RouteMatchType_0", "ebg-aqap-common"), (matchValue, toMatchedStr) -> StrUtil.isNotBlank(matchValue) && StrUtil.isNotBlank(toMatchedStr) && matchValue.equals(toMatchedStr)),
    /**
     * Argument order matters: matchValue is the prefix and toMatchedStr is the tested text, so
     * match("ab", "abc") is true and match("abc", "ab") is false; END_WITH and CONTAINS follow the
     * same order.
     */
    START_WITH("startWith", new MultiLangEnumBridge("前缀", "RouteMatchType_1", "ebg-aqap-common"), (matchValue, toMatchedStr) -> StrUtil.isNotBlank(matchValue) && StrUtil.isNotBlank(toMatchedStr) && toMatchedStr.startsWith(matchValue)),
    END_WITH("endWith", new MultiLangEnumBridge("后缀", "RouteMatchType_2", "ebg-aqap-common"), (matchValue, toMatchedStr) -> StrUtil.isNotBlank(matchValue) && StrUtil.isNotBlank(toMatchedStr) && toMatchedStr.endsWith(matchValue)),
    CONTAINS("contains", new MultiLangEnumBridge("包含", "RouteMatchType_3", "ebg-aqap-common"), (matchValue, toMatchedStr) -> StrUtil.isNotBlank(matchValue) && StrUtil.isNotBlank(toMatchedStr) && toMatchedStr.contains(matchValue));

    RouteMatchType(String matchTypeName, MultiLangEnumBridge fieldNameCN, RouteMatch match) {
        this.matchTypeNameCN = fieldNameCN;
        this.matchTypeName = matchTypeName;
        this.match = match;
    }

    private RouteMatch match;
    private String matchTypeName;
    private MultiLangEnumBridge matchTypeNameCN;

    public boolean match(String matchValue, String toMatchedStr) {
        return match.match(matchValue, toMatchedStr);
    }

    public String getMatchTypeName() {
        return matchTypeName;
    }

    public String getMatchTypeNameCN() {
        return matchTypeNameCN.loadKDString();
    }

    /**
     * Accepts the code name, the label in the current language or the constant name, each compared
     * ignoring case, so "startwith" and "START_WITH" both resolve; the first constant in
     * declaration order that fits is returned.
     */
    public static RouteMatchType getMatchType(String matchTypeName) {
        for (RouteMatchType type : RouteMatchType.values()) {
            if (type.matchTypeName.equalsIgnoreCase(matchTypeName)
                    || type.matchTypeNameCN.loadKDString().equalsIgnoreCase(matchTypeName)
                    || type.name().equalsIgnoreCase(matchTypeName)
            ) {
                return type;
            }
        }
        // Unknown names end here; a null argument never equals any candidate, so it also reaches
        // this throw, with "null" in the message.
        throw new NullPointerException(String.format(ResManager.loadKDString(
                "不支持的路由匹配类型 : %s",
                "RouteMatchType_5", "ebg-aqap-common"), matchTypeName));
    }

    @FunctionalInterface
    interface RouteMatch {
        boolean match(String matchValue, String toMatchedStr);
    }
}
