/*
 * Holds the parameters of a financing product query: two bank identifiers, a product code, a
 * queryFromBank flag and paging values. The String fields start null, while the primitive fields
 * start at false and 0. No field is validated here.
 */
package kd.ebg.aqap.common.entity.biz.financing.query;

import java.io.Serializable;

public class QueryFinancingRequestBody implements Serializable {

    private String bankVersionID;

    private String bankLoginID;

    private String productCode;

    /**
     * A primitive, so a body built without calling the setter reads false, never null.
     */
    private boolean queryFromBank;

    /**
     * Starts at 0 if unset, and nothing here checks its range.
     */
    private int pageNum;

    /**
     * Also starts at 0 if unset, and this class does not reject zero or negative sizes.
     */
    private int pageSize;

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public boolean isQueryFromBank() {
        return queryFromBank;
    }

    public void setQueryFromBank(boolean queryFromBank) {
        this.queryFromBank = queryFromBank;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
