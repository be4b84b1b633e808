package kd.ebg.aqap.common.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * The matching step at which a bank detail was stored or merged with a stored one; the id is kept in
 * the detail's match_node.
 */
public enum DetailMatchNodeEnum {
    /**
     * These ids are stored in match_node. Existing constants must keep their numbers, and a new
     * step needs a new id.
     */
    KEY_MATCH(1, new MultiLangEnumBridge("银行主键匹配", "DetailMatchNodeEnum_0", "ebg-aqap-common")),
    KEY_NOT_MATCH(2, new MultiLangEnumBridge("银行主键未匹配", "DetailMatchNodeEnum_1", "ebg-aqap-common")),
    FULL_MATCH(3, new MultiLangEnumBridge("全量属性匹配", "DetailMatchNodeEnum_2", "ebg-aqap-common")),
    DEEP_MATCH(4, new MultiLangEnumBridge("深度匹配", "DetailMatchNodeEnum_3", "ebg-aqap-common")),
    NOT_MATCH(5, new MultiLangEnumBridge("未匹配", "DetailMatchNodeEnum_4", "ebg-aqap-common"));

    private final int id;
    private final MultiLangEnumBridge name;

    DetailMatchNodeEnum(int id, MultiLangEnumBridge name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * The text is loaded on every call, not cached in the enum.
     */
    public String getName() {
        return name.loadKDString();
    }
}
