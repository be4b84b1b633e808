package kd.ebg.aqap.common.entity.biz.listbanklogin;

import java.io.Serializable;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.BankDetail;

/**
 * The bank versions found for a bank login query.
 */
public class ListBankLoginResponseBody implements Serializable {
    /**
     * Null until set; an empty list and null are different states here.
     */
    private List<BankDetail> details;

    public List<BankDetail> getDetails() {
        return details;
    }

    public void setDetails(List<BankDetail> details) {
        this.details = details;
    }
}
