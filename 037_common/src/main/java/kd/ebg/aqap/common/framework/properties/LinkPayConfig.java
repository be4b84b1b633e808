/*
 * Enumerates the three link-payment modes a config can offer through
 * PropertyConfig.getLinkPayConfigs: a two-step allocation from parent to child account followed by
 * the child's payout, the fixed ordinary corporate payment interface, and the bank's own linked
 * payment interface. Each constant pairs a stable key with name and description bridges; getName
 * and getDesc resolve the text on every call, while getMlName and getMlDesc return the bridges
 * themselves.
 */
package kd.ebg.aqap.common.framework.properties;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum LinkPayConfig {
    /**
     * 两步联动
     */
    ALLOCATION_AND_PAY("allocation_and_pay",
            new MultiLangEnumBridge("银企两步联动", "LinkPayConfig_0", "ebg-aqap-common"),
            new MultiLangEnumBridge("银企两步联动：银企分两步支付，先母子账户下拨成功，后子账户对外付款。", "LinkPayConfig_1", "ebg-aqap-common")
    ),
    /**
     * 普通联动
     */
    COMMON_PAY("common_pay",
            new MultiLangEnumBridge("普通对公", "LinkPayConfig_2", "ebg-aqap-common"),
            new MultiLangEnumBridge("普通对公：固定走普通对公接口支付，客户与银行之间有联动支付协议。", "LinkPayConfig_3", "ebg-aqap-common")
    ),
    /**
     * 原生联动
     */
    NATIVE_LINK_PAY("native_link_pay",
            new MultiLangEnumBridge("银行联动接口", "LinkPayConfig_4", "ebg-aqap-common"),
            new MultiLangEnumBridge("银行联动接口：银行联动支付接口，建议新项目使用。", "LinkPayConfig_5", "ebg-aqap-common")
    );

    /**
     * Language-independent identifier such as "allocation_and_pay"; unlike name and desc, it does
     * not vary with locale.
     */
    private String key;
    private MultiLangEnumBridge name;
    private MultiLangEnumBridge desc;

    LinkPayConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc) {
        this.key = key;
        this.name = name;
        this.desc = desc;
    }

    public String getDesc() {
        return desc.loadKDString();
    }

    public MultiLangEnumBridge getMlDesc() {
        return desc;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name.loadKDString();
    }

    public MultiLangEnumBridge getMlName() {
        return name;
    }
}
