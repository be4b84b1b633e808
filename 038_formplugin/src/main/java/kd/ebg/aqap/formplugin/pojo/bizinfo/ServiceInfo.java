/*
 * Holds four lists side by side as a plain bean with no logic of its own. Each setter stores the
 * list it is given and each getter returns that same list, so a caller that changes a returned
 * list changes the bean.
 */
package kd.ebg.aqap.formplugin.pojo.bizinfo;

import java.util.List;

/**
 * The framework info the admin screens read: banks, bank versions, property configs and jobs
 * (the JSON under "eb_frameworkInfos").
 */
public class ServiceInfo {
    /**
     * Null until setBanks is called, and the same holds for the other three lists; nothing here
     * replaces a null with an empty list.
     */
    private List<BankInfo> banks;
    private List<BankVersionInfo> bankVersions;
    private List<PropertyConfigInfo> propertyConfigs;
    private List<EBJobBean> jobBeans;

    public List<BankInfo> getBanks() {
        return banks;
    }

    public void setBanks(List<BankInfo> banks) {
        this.banks = banks;
    }

    public List<BankVersionInfo> getBankVersions() {
        return bankVersions;
    }

    public void setBankVersions(List<BankVersionInfo> bankVersions) {
        this.bankVersions = bankVersions;
    }

    public List<PropertyConfigInfo> getPropertyConfigs() {
        return propertyConfigs;
    }

    public void setPropertyConfigs(List<PropertyConfigInfo> propertyConfigs) {
        this.propertyConfigs = propertyConfigs;
    }

    public List<EBJobBean> getJobBeans() {
        return jobBeans;
    }

    public void setJobBeans(List<EBJobBean> jobBeans) {
        this.jobBeans = jobBeans;
    }
}
