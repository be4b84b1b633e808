/*
 * Describes how far a transaction detail has been verified online, from 0 (not yet checked) to 2
 * (fully verified), with a localized label for each level.
 */
package kd.ebg.aqap.common.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 流水成熟度
 */
public enum MatureEnum {

    UN_CHECK(0,new MultiLangEnumBridge("待线上验证","MatureEnum_0", "ebg-aqap-common")),
    CHECKING(1,new MultiLangEnumBridge("部分已验证","MatureEnum_1", "ebg-aqap-common")),
    SUCCESS(2,new MultiLangEnumBridge("验证完成","MatureEnum_2", "ebg-aqap-common"));

    /**
     * Values rise in the same order as the constants are declared, so comparing values orders the
     * levels by progress.
     */
    private int value;
    private MultiLangEnumBridge desc;

    MatureEnum(int value, MultiLangEnumBridge desc){
        this.value=value;
        this.desc=desc;
    }

    public int getValue() {
        return value;
    }

    /**
     * This changes the shared constant for every caller.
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
