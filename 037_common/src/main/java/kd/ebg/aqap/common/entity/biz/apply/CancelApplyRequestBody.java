/*
 * Serializable payload naming the account number and the function key of an application to cancel.
 * Unset fields stay null.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import java.io.Serializable;

public class CancelApplyRequestBody implements Serializable {
    private String accNo;
    private String funKey;

    public CancelApplyRequestBody() {
    }

    public String getAccNo() {
        return this.accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getFunKey() {
        return this.funKey;
    }

    public void setFunKey(String funKey) {
        this.funKey = funKey;
    }
}
