package kd.ebg.aqap.common.entity.biz;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder describing a bank: an alias, a bank version id and name, the bank's full and
 * short names, and a list of BankFunInfo records. Every field is read and written through plain
 * accessors with no checks, so any field can be null.
 */
public class BankDetail implements Serializable {
    private String alias;
    private String bankVersionID;
    private String bankVersionName;
    private String bankName;
    private String bankShortName;
    private List<BankFunInfo> bankFunInfos;

    public BankDetail() {
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getBankVersionID() {
        return this.bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankVersionName() {
        return this.bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public String getBankName() {
        return this.bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankShortName() {
        return this.bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public List<BankFunInfo> getBankFunInfos() {
        return this.bankFunInfos;
    }

    /**
     * The given list is stored by reference, so later changes to it by the caller show through
     * getBankFunInfos.
     */
    public void setBankFunInfos(List<BankFunInfo> bankFunInfos) {
        this.bankFunInfos = bankFunInfos;
    }
}
