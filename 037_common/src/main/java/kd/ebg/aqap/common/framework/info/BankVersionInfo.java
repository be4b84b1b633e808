/*
 * Plain mutable holder describing one bank version for the framework info report: its identity,
 * display names, concurrency count, sort order and availability, plus the login entries,
 * bank-level property settings and atomic functions attached to it. FrameworkInfoContributor fills
 * one per BankVersion and puts it both in its bank's version list and in the flat version list, so
 * both lists hold the same object.
 */
package kd.ebg.aqap.common.framework.info;

import java.util.List;

/**
 * Description: 银行版本信息
 */
public class BankVersionInfo {
    // 银行版本ID
    private String bankVersionID;
    // 银行版本名称
    private String bankVersionName;
    // 银行名称
    private String bankName;
    // 银行版本描述信息
    private String bankVersionDescription;
    // 并发数
    private int concurrentCount;
    // 排序
    private int sortNum;
    // 银行版本
    private String version;
    // 银行版本是否可用
    private boolean available;
    // 银行登录配置信息集合
    private List<BankLoginInfo> logins;
    // 银行级参数配置信息
    private PropertyConfigInfo propertyConfigInfo;

    /**
     * Atomic functions of this version with their implementations; unlike the other fields it is
     * package-private, and the contributor sets it through setInfoBizs with a list built per
     * version.
     */
    List<BizInfo> infoBizs;

    /**
     * An instance starts unavailable until setAvailable is called; the contributor copies the flag
     * from the source BankVersion.
     */
    public BankVersionInfo() {
        available = false;
    }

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

    public int getConcurrentCount() {
        return concurrentCount;
    }

    public void setConcurrentCount(int concurrentCount) {
        this.concurrentCount = concurrentCount;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public List<BankLoginInfo> getLogins() {
        return logins;
    }

    /**
     * Stores the list reference as given; the contributor passes the same list it also registers
     * in its login map keyed by version ID, so a change made through either is seen by both.
     */
    public void setLogins(List<BankLoginInfo> logins) {
        this.logins = logins;
    }

    public PropertyConfigInfo getPropertyConfigInfo() {
        return propertyConfigInfo;
    }

    public void setPropertyConfigInfo(PropertyConfigInfo propertyConfigInfo) {
        this.propertyConfigInfo = propertyConfigInfo;
    }

    public List<BizInfo> getInfoBizs() {
        return infoBizs;
    }

    public void setInfoBizs(List<BizInfo> infoBizs) {
        this.infoBizs = infoBizs;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }
}
