/*
 * Bundles a bank's names and description with the list of its versions for reporting, and has no
 * logic of its own. It is separate from kd.ebg.aqap.common.model.BankInfo even though the two
 * share a simple name, so the import decides which one a caller gets.
 */
package kd.ebg.aqap.common.framework.info;

import java.util.List;

/**
 * A bank with its versions, as reported in the framework info.
 */
public class BankInfo {
    private String bankName;
    private String bankShortName;
    private String bankDescription;
    /**
     * Keyword strings kept exactly as given; the list is null until set.
     */
    private List<String> bankNameKeyWords;
    /**
     * Each entry describes one version of this bank; the list reference is stored and returned as
     * is.
     */
    private List<BankVersionInfo> versionInfos;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getBankDescription() {
        return bankDescription;
    }

    public void setBankDescription(String bankDescription) {
        this.bankDescription = bankDescription;
    }

    public List<String> getBankNameKeyWords() {
        return bankNameKeyWords;
    }

    public void setBankNameKeyWords(List<String> bankNameKeyWords) {
        this.bankNameKeyWords = bankNameKeyWords;
    }

    public List<BankVersionInfo> getVersionInfos() {
        return versionInfos;
    }

    public void setVersionInfos(List<BankVersionInfo> versionInfos) {
        this.versionInfos = versionInfos;
    }
}
