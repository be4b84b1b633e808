/*
 * Mutable holder for one bank version read back from framework JSON through its setters. It
 * carries the version's login items and the PropertyConfigInfo of its bank-level settings. Its
 * only logic is the ordering used when versions are sorted: lower sortNum first, with ties broken
 * by bankVersionID text.
 */
package kd.ebg.aqap.formplugin.pojo.bizinfo;

import java.util.List;

/**
 * A bank version with its login items and bank-level config, as the framework info reports it
 * (read back from its JSON). Versions sort by sort number, then by ID.
 */
public class BankVersionInfo implements Comparable<BankVersionInfo> {
    private String bankVersionID;
    private String bankVersionName;
    private String bankName;
    private String bankVersionDescription;
    private String version;
    private int sortNum;
    private List<BankLoginInfo> logins;
    private PropertyConfigInfo propertyConfigInfo;

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankVersionDescription() {
        return bankVersionDescription;
    }

    public void setBankVersionDescription(String bankVersionDescription) {
        this.bankVersionDescription = bankVersionDescription;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public List<BankLoginInfo> getLogins() {
        return logins;
    }

    public void setLogins(List<BankLoginInfo> logins) {
        this.logins = logins;
    }

    public PropertyConfigInfo getPropertyConfigInfo() {
        return propertyConfigInfo;
    }

    public void setPropertyConfigInfo(PropertyConfigInfo propertyConfigInfo) {
        this.propertyConfigInfo = propertyConfigInfo;
    }

    @Override
    public int compareTo(BankVersionInfo other) {
        // Integer.compare cannot overflow the way subtracting two sort numbers could, for example
        // 2,000,000,000 minus -2,000,000,000.
        int c = Integer.compare(sortNum, other.sortNum);
        // String.valueOf turns a null ID into the text "null", so nulls compare as that word
        // instead of throwing. For example, sort number 3 with ID "ABC" comes before 3 with "ABD",
        // and any sort number 1 comes before any 2.
        return c != 0 ? c : String.valueOf(bankVersionID).compareTo(String.valueOf(other.bankVersionID));
    }
}
