/*
 * Three kinds of usage mapping, with int codes 0 to 2 and localized descriptions. Each getDesc
 * call loads the description. No lookup by code exists here.
 */
package kd.ebg.aqap.common.model.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum UseMappingType {
    DEFAULT(0, new MultiLangEnumBridge("默认用途", "UseMappingType_0", "ebg-aqap-common")),
    FIX(1, new MultiLangEnumBridge("固定用途", "UseMappingType_1", "ebg-aqap-common")),
    BASE(2, new MultiLangEnumBridge("基础用途", "UseMappingType_2", "ebg-aqap-common"));

    private int value;
    private MultiLangEnumBridge desc;

    UseMappingType(int value, MultiLangEnumBridge desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    /**
     * Changes the shared constant for every caller in the JVM.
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
