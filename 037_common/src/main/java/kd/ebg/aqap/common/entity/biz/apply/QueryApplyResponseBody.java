/*
 * Serializable result of an application query. It holds the thirdVoucher and accNo that identify
 * the application, a status string, a bsnStr value and a description. The no-argument constructor
 * leaves every field null.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import java.io.Serializable;

public class QueryApplyResponseBody implements Serializable {
    private String thirdVoucher;
    private String accNo;
    private String status;
    private String bsnStr;
    private String desc;

    public QueryApplyResponseBody() {
    }

    /**
     * Sets all five fields in the order thirdVoucher, accNo, status, bsnStr, desc. All five are
     * strings, so swapping two arguments still compiles and only shows up as wrong field values.
     */
    public QueryApplyResponseBody(String thirdVoucher, String accNo, String status, String bsnStr, String desc) {
        this.thirdVoucher = thirdVoucher;
        this.accNo = accNo;
        this.status = status;
        this.bsnStr = bsnStr;
        this.desc = desc;
    }

    public String getThirdVoucher() {
        return this.thirdVoucher;
    }

    public void setThirdVoucher(String thirdVoucher) {
        this.thirdVoucher = thirdVoucher;
    }

    public String getAccNo() {
        return this.accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBsnStr() {
        return this.bsnStr;
    }

    public void setBsnStr(String bsnStr) {
        this.bsnStr = bsnStr;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
