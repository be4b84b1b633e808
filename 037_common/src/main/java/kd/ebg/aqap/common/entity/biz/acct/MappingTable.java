/*
 * Pairs one parent account number with the list of its child accounts; the nested TableStruct
 * holds each child's id, number, currency, SWIFT code and a reserve text, all as plain strings
 * without checks.
 */
package kd.ebg.aqap.common.entity.biz.acct;

import java.io.Serializable;
import java.util.List;

/**
 * The child accounts a parent account maps to, one TableStruct per child.
 */
public class MappingTable implements Serializable {
    private String parentAcct;
    /**
     * Null until set; no code here keeps it free of duplicates or null entries.
     */
    private List<TableStruct> childAccts;

    public String getParentAcct() {
        return parentAcct;
    }

    public void setParentAcct(String parentAcct) {
        this.parentAcct = parentAcct;
    }

    /**
     * Returns the held list itself, so edits through it change this mapping.
     */
    public List<TableStruct> getChildAccts() {
        return childAccts;
    }

    public void setChildAccts(List<TableStruct> childAccts) {
        // Keeps the caller's list, not a copy.
        this.childAccts = childAccts;
    }

    /**
     * One child account of the mapping.
     */
    public static class TableStruct implements Serializable {
        private String id;
        private String accNo;
        private String currency;
        private String swiftCode;
        private String reserve;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAccNo() {
            return accNo;
        }

        public void setAccNo(String accNo) {
            this.accNo = accNo;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getSwiftCode() {
            return swiftCode;
        }

        /**
         * Taken as given; the format is not checked here.
         */
        public void setSwiftCode(String swiftCode) {
            this.swiftCode = swiftCode;
        }

        public String getReserve() {
            return reserve;
        }

        public void setReserve(String reserve) {
            this.reserve = reserve;
        }
    }
}
