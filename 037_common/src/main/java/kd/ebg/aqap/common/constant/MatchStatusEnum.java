/*
 * Holds the match outcome states, each with a numeric id, a localized label and an English code.
 */
package kd.ebg.aqap.common.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 匹配状态枚举值
 */
public enum MatchStatusEnum {

    SATRT(0, new MultiLangEnumBridge("未开始匹配","MatchStatusEnum_0", "ebg-aqap-common"),"SATRT"),
    SUCCESS(1, new MultiLangEnumBridge("匹配成功","MatchStatusEnum_1", "ebg-aqap-common"),"SUCCESS"),
    FAIL(2, new MultiLangEnumBridge("匹配失败","MatchStatusEnum_2", "ebg-aqap-common"),"FAIL");

    /**
     * Ids are 0, 1 and 2 in declaration order. For each constant, enName is the same as name(),
     * including SATRT.
     */
    private int id;
    private MultiLangEnumBridge cnName;
    private String enName;

    MatchStatusEnum(int id,MultiLangEnumBridge cnName,String enName){
        this.id=id;
        this.cnName=cnName;
        this.enName=enName;
    }

    public int getId() {
        return id;
    }

    public String getCnName() {
        return cnName.loadKDString();
    }

    public String getEnName() {
        return enName;
    }
}
