/*
 * Serializable bean of three texts naming a function, its sub-function and a description; it has
 * no logic, and each field stays null until set.
 */
package kd.ebg.aqap.common.entity.biz;

import java.io.Serializable;

/**
 * One business function a bank version supports, as listed in BankDetail.
 */
public class BankFunInfo implements Serializable {
    private String bizName;
    private String subBizName;
    private String bizDesc;

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getSubBizName() {
        return subBizName;
    }

    /**
     * Stored as given, empty or null included.
     */
    public void setSubBizName(String subBizName) {
        this.subBizName = subBizName;
    }

    public String getBizDesc() {
        return bizDesc;
    }

    public void setBizDesc(String bizDesc) {
        this.bizDesc = bizDesc;
    }
}
