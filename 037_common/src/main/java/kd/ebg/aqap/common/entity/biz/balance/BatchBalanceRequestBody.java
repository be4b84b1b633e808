/*
 * Holds the query range as two eight-character date texts and the account numbers to ask for.
 */
package kd.ebg.aqap.common.entity.biz.balance;

import java.io.Serializable;
import java.util.List;

/**
 * Accounts and date range (yyyyMMdd) of a balance query.
 */
public class BatchBalanceRequestBody implements Serializable {
    private String startDate;
    /**
     * Not checked against startDate here.
     */
    private String endDate;
    /**
     * The list is kept by reference and is null until set.
     */
    private List<String> accNos;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<String> getAccNos() {
        return accNos;
    }

    public void setAccNos(List<String> accNos) {
        this.accNos = accNos;
    }
}
