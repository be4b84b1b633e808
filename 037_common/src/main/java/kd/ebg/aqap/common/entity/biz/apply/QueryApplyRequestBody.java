/*
 * Serializable payload that identifies an application to query by account number and third
 * voucher. The two-argument constructor sets both fields at once. The no-argument constructor
 * leaves both null, to be filled through the setters.
 */
package kd.ebg.aqap.common.entity.biz.apply;

import java.io.Serializable;

public class QueryApplyRequestBody implements Serializable {
    private String accNo;
    private String thirdVoucher;

    public QueryApplyRequestBody(String accNo, String thirdVoucher) {
        this.accNo = accNo;
        this.thirdVoucher = thirdVoucher;
    }

    public QueryApplyRequestBody() {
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
}
