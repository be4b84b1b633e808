/*
 * Holds what is known about one bank product version: identity and display fields, availability
 * flags, login and system parameters, implementation and sequence ID classes, the property config
 * and the map of scanned implementations. Setters follow three rules. setBankLoginConfigs replaces
 * the contents of its list. setBankConfigs, setBizImplClasses and setImplMap merge into a
 * collection created on their first call. The remaining collection setters store the caller's
 * reference. Getters return the held collections directly, and these stay null until their setter
 * has run.
 */
package kd.ebg.aqap.common.framework.frame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.aqap.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.aqap.common.framework.properties.BankPropertyFunItem;
import kd.ebg.aqap.common.framework.properties.PropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;
import kd.ebg.egf.common.model.bank.BankConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankVersion {

    // 银行产品编码
    private String bankVersionID;

    // 银行产品名称
    private String bankVersionName;

    // 对应的银行名称
    private String bankName;

    // 银行产品描述
    private String bankVersionDescription;

    //明细列表唯一的Version
    private String detailUniqueVersion;

    //银行版本是否支持多币种
    private boolean isDetailSupportMultiCurrency;

    // 版本号
    private String version;

    // 是否可用
    private boolean available = false;

    // 是否显示在简道云
    private boolean showInJdy = false;

    // 并发次数,默认为0
    private int concurrentCount;

    private int sortNum;

    // 登录参数列表
    private List<BankLoginConfig> bankLoginConfigs;

    // 系统参数列表
    private List<BankConfig> bankConfigs;

    /**
     * Service implementation classes; setBizImplClasses appends to this list and never replaces
     * it.
     */
    private List<Class<? extends IBankService>> bizImplClasses;

    /**
     * Stored by reference, so later changes to the caller's list show up here.
     */
    private List<Class<? extends IBankBatchSeqIDCreator>> batchSeqIDClasses;

    private List<Class<? extends IBankDetailSeqIDCreator>> detailSeqIDClasses;

    // 银行版本特性
    private PropertyConfig propertyConfig;

    // 对应的银行版本元数据
    private BankVersionMetaInfo bankVersionMetaInfo;

    // 原子接口扫描到的实现类，key为原子接口Class,value为实现类List
    private Map<Class<? extends IBankServiceDesc>, List<Class<? extends IBankService>>> implMap;

    //特性函数项
    private List<BankPropertyFunItem> bankPropertyFunItems;

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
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

    public boolean isShowInJdy() {
        return showInJdy;
    }

    public void setShowInJdy(boolean showInJdy) {
        this.showInJdy = showInJdy;
    }


    public int getConcurrentCount() {
        return concurrentCount;
    }

    public void setConcurrentCount(int concurrentCount) {
        this.concurrentCount = concurrentCount;
    }

    public boolean isDetailSupportMultiCurrency() {
        return isDetailSupportMultiCurrency;
    }

    public void setDetailSupportMultiCurrency(boolean detailSupportMultiCurrency) {
        isDetailSupportMultiCurrency = detailSupportMultiCurrency;
    }

    public List<BankLoginConfig> getBankLoginConfigs() {
        return bankLoginConfigs;
    }

    /**
     * The first call copies into a new list, and later calls clear that list and copy again. The
     * argument therefore must not be the list returned by getBankLoginConfigs, because that list
     * would be emptied before the copy. A null argument throws NullPointerException from addAll.
     */
    public void setBankLoginConfigs(List<BankLoginConfig> bankLoginConfigs) {
        if (this.bankLoginConfigs == null) {
            this.bankLoginConfigs = new ArrayList<>(10);
        } else {
            this.bankLoginConfigs.clear();
        }
        this.bankLoginConfigs.addAll(bankLoginConfigs);
    }

    public List<kd.ebg.egf.common.model.bank.BankConfig> getBankConfigs() {
        return bankConfigs;
    }

    /**
     * Unlike setBankLoginConfigs, this appends: calling it twice with two entries each leaves
     * four, duplicates included.
     */
    public void setBankConfigs(List<kd.ebg.egf.common.model.bank.BankConfig> bankConfigs) {
        if (this.bankConfigs == null) {
            this.bankConfigs = new ArrayList<>(10);
        }
        this.bankConfigs.addAll(bankConfigs);
    }

    public List<Class<? extends IBankService>> getBizImplClasses() {
        return bizImplClasses;
    }

    /**
     * Also appends. The list is created once with capacity 16 and grows with each call, so
     * repeated registration of the same class leaves duplicates.
     */
    public void setBizImplClasses(List<Class<? extends IBankService>> bizImplClasses) {
        if (this.bizImplClasses == null)
            this.bizImplClasses = new ArrayList<>(16);
        this.bizImplClasses.addAll(bizImplClasses);
    }

    public String getDetailUniqueVersion() {
        return detailUniqueVersion;
    }

    public void setDetailUniqueVersion(String detailUniqueVersion) {
        this.detailUniqueVersion = detailUniqueVersion;
    }

    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return batchSeqIDClasses;
    }

    public void setBatchSeqIDClasses(List<Class<? extends IBankBatchSeqIDCreator>> batchSeqIDClasses) {
        // The caller's list is kept as is, so a null argument sets the field back to null.
        this.batchSeqIDClasses = batchSeqIDClasses;
    }

    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return detailSeqIDClasses;
    }

    public void setDetailSeqIDClasses(List<Class<? extends IBankDetailSeqIDCreator>> detailSeqIDClasses) {
        // Stored by reference, like the batch sequence list.
        this.detailSeqIDClasses = detailSeqIDClasses;
    }

    public PropertyConfig getPropertyConfig() {
        return propertyConfig;
    }

    public void setPropertyConfig(PropertyConfig propertyConfig) {
        this.propertyConfig = propertyConfig;
    }

    public BankVersionMetaInfo getBankVersionMetaInfo() {
        return bankVersionMetaInfo;
    }

    public void setBankVersionMetaInfo(BankVersionMetaInfo bankVersionMetaInfo) {
        this.bankVersionMetaInfo = bankVersionMetaInfo;
    }

    /**
     * Returns null until setImplMap is first called, and afterwards returns the same map that
     * later calls merge into.
     */
    public Map<Class<? extends IBankServiceDesc>, List<Class<? extends IBankService>>> getImplMap() {
        return implMap;
    }

    public void setImplMap(Map<Class<? extends IBankServiceDesc>, List<Class<? extends IBankService>>> implMap) {
        // Merges into a ConcurrentHashMap. An interface already present has its implementation
        // list replaced, and other keys are kept. Null keys or values throw NullPointerException,
        // as ConcurrentHashMap rejects them.
        if (this.implMap == null)
            this.implMap = new ConcurrentHashMap<>(10);
        this.implMap.putAll(implMap);
    }

    public List<BankPropertyFunItem> getBankPropertyFunItems() {
        return bankPropertyFunItems;
    }

    public void setBankPropertyFunItems(List<BankPropertyFunItem> bankPropertyFunItems) {
        this.bankPropertyFunItems = bankPropertyFunItems;
    }
}
