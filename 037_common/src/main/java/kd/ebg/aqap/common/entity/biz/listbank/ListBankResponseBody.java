/*
 * Holds the list of BankDetail entries for a bank listing; the list is kept by reference and stays
 * null until set.
 */
package kd.ebg.aqap.common.entity.biz.listbank;

import java.io.Serializable;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.BankDetail;

public class ListBankResponseBody implements Serializable {
    private List<BankDetail> details;

    public List<BankDetail> getDetails() {
        return details;
    }

    public void setDetails(List<BankDetail> details) {
        this.details = details;
    }
}
