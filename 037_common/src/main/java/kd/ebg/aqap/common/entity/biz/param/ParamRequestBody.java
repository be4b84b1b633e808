/*
 * Carries one String naming the bank application for a parameter request; it is null until set.
 */
package kd.ebg.aqap.common.entity.biz.param;

import java.io.Serializable;

public class ParamRequestBody implements Serializable {
    private String bankVersionName ; //银行应用名称

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }
}
