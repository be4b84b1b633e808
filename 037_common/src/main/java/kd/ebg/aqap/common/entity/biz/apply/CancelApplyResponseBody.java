package kd.ebg.aqap.common.entity.biz.apply;

import java.io.Serializable;

/**
 * Result of cancelling an apply, for the account and funKey the request named.
 */
public class CancelApplyResponseBody implements Serializable {
    private String accNo;
    private String funKey;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getFunKey() {
        return funKey;
    }

    public void setFunKey(String funKey) {
        this.funKey = funKey;
    }
}
