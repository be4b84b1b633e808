/*
 * Keyword origin: system default is code 0 and user-defined is code 1. Each getDesc call loads the
 * localized description.
 */
package kd.ebg.aqap.common.model.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum UseWordType {
    SYSTEM(0, new MultiLangEnumBridge("系统默认关键字", "UseWordType_0", "ebg-aqap-common")),
    USER(1, new MultiLangEnumBridge("用户自定义关键字", "UseWordType_1", "ebg-aqap-common"));

    private int value;
    private MultiLangEnumBridge desc;

    UseWordType(int value, MultiLangEnumBridge desc){
        this.value=value;
        this.desc=desc;
    }

    public int getValue() {
        return value;
    }

    /**
     * Mutates the shared enum constant for every caller.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public String getDesc() {
        return desc.loadKDString();
    }

    public void setDesc(MultiLangEnumBridge desc) {
        this.desc = desc;
    }


}
