/*
 * Builds, once and lazily, a snapshot of the loaded banks, bank versions, atomic functions and
 * property configurations, and hands it to an Info.Builder as six named details. The first
 * contribute call runs initInfos under a lock; it walks each bank and its versions from
 * BankBundleManager, converting login configs, bank configs, property items and implementation
 * classes into info beans, then adds the function definitions and global property configs. Results
 * live in instance fields that are replaced wholesale before the volatile inited flag is set, so
 * later calls only read them. Property items for payment or salary are dropped from versions that
 * do not support them.
 */
package kd.ebg.aqap.common.framework.info;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.framework.frame.AtomicBizMeta;
import kd.ebg.aqap.common.framework.frame.Bank;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.frame.BankVersion;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.GlobalPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.quartz.bean.EBJobBean;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;
import kd.ebg.egf.common.model.bank.BankConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Description: 获取框架信息
 */
@Component
public class FrameworkInfoContributor implements InfoContributor {
    /**
     * Source of banks, versions, function metas and implementation instances; it is read only
     * inside initInfos.
     */
    @Autowired
    private BankBundleManager bankBundleManager;
    /**
     * Supplies the global property configurations, which are appended after the per-version ones.
     */
    @Autowired
    private GlobalPropertyConfig globalPropertyConfig;
    /**
     * initInfos replaces the first five of these with fresh collections and sets jobBeans to null,
     * so these initial empty instances are never filled.
     */
    private List<BankInfo> infoBanks = new ArrayList<>(16);
    private List<BankVersionInfo> infoBankVersions = new ArrayList<>(16);
    private List<BizInfo> infoBizs = new ArrayList<>(16);
    private List<PropertyConfigInfo> infoPropertyConfigs = new ArrayList<>(16);
    /**
     * Login and bank-config entries keyed by bank version ID; a later version with the same ID
     * replaces the earlier list.
     */
    private Map<String, List<BankLoginInfo>> infoBankLogins = Maps.newHashMapWithExpectedSize(16);
    private List<EBJobBean> jobBeans = new ArrayList<>(16);

    /**
     * Volatile so a thread that reads true also sees every field written before it was set in
     * initInfos; it is checked once without a lock in contribute and again under the lock.
     */
    private volatile boolean inited = false;

    @Override
    public void contribute(Info.Builder builder) {
        // Fast path: after a full initialization no lock is taken. Two threads arriving together
        // may both call initInfos, but the second finds inited true under the lock and returns.
        if (!inited) {
            initInfos();
        }
        // The builder receives the field references themselves, not copies, so the reported
        // collections are exactly the ones built by initInfos.
        builder.withDetail("banks", this.infoBanks);
        builder.withDetail("bankVersions", this.infoBankVersions);
        builder.withDetail("bizMetas", this.infoBizs);
        builder.withDetail("propertyConfigs", this.infoPropertyConfigs);
        builder.withDetail("bankLogins", this.infoBankLogins);
        builder.withDetail("jobBeans", this.jobBeans);
    }

    /**
     * Synchronized on this instance, and the repeated inited check means the body completes at
     * most once. If any step throws, inited stays false and the next contribute call rebuilds from
     * scratch, since every collection is reassigned at the start.
     */
    private synchronized void initInfos() {
        if (!inited) {
            Collection<Bank> banks = bankBundleManager.getBanks();
            Collection<BankVersion> bankVersions = bankBundleManager.getBankVersions();
            Collection<AtomicBizMeta> bizMetas = bankBundleManager.getBizMetas();
            Collection<PropertyConfig> propertyConfigs = globalPropertyConfig.getPropertyConfigList();

            // Fresh collections are assigned before filling, which discards anything left by an
            // earlier attempt that failed partway.
            infoBanks = new ArrayList<>(banks.size());
            infoBankVersions = new ArrayList<>(bankVersions.size());
            this.infoBizs = new ArrayList<>(bizMetas.size());
            this.infoPropertyConfigs = new ArrayList<>(1);
            this.infoBankLogins = Maps.newHashMap();
            // 获取银行信息列表
            for (Bank bank : banks) {
                // Each bean is added to its list first and filled afterwards; list order follows
                // the iteration order of the source collections.
                BankInfo bankInfo = new BankInfo();
                infoBanks.add(bankInfo);
                bankInfo.setBankName(bank.getBankName());
                bankInfo.setBankShortName(bank.getBankShortName());
                bankInfo.setBankDescription(bank.getBankDescription());
                bankInfo.setBankNameKeyWords(bank.getBankNameKeyWords());

                //银行信息里面包括银行版本列表及相关的配置信息
                List<BankVersion> bankVersionList = bank.getBankVersions();
                // The same BankVersionInfo objects go into this per-bank list and, once the bank's
                // versions are done, into the flat infoBankVersions list.
                List<BankVersionInfo> tempBankVersionInfos = new ArrayList<>(bankVersionList.size());
                bankInfo.setVersionInfos(tempBankVersionInfos);
                //银行版本信息中包括银行登录信息、银行级的参数信息、原子功能信息
                for (BankVersion version : bankVersionList) {
                    BankVersionInfo info = new BankVersionInfo();
                    tempBankVersionInfos.add(info);
                    info.setBankVersionID(version.getBankVersionID());
                    info.setBankVersionName(version.getBankVersionName());
                    info.setBankName(version.getBankName());
                    info.setAvailable(version.isAvailable());
                    info.setVersion(version.getVersion());
                    info.setSortNum(version.getSortNum());
                    info.setConcurrentCount(version.getConcurrentCount());
                    //获取银行版本的银行登录参数和配置参数
                    List<BankLoginConfig> configs = version.getBankLoginConfigs();
                    List<BankConfig> bankConfigs = version.getBankConfigs();
                    // Login configs come first and bank configs after them, in one list;
                    // setBankConfig tells the two apart, false for login entries and true for bank
                    // configs.
                    List<BankLoginInfo> loginInfos = new ArrayList<>(configs.size());
                    for (BankLoginConfig config : configs) {
                        BankLoginInfo loginInfo = new BankLoginInfo();
                        loginInfos.add(loginInfo);
                        loginInfo.setShowByFieldAndVal(config.getShowByFieldAndVal());
                        loginInfo.setBankConfigId(config.getKey().getBankConfigId());
                        loginInfo.setBankConfigName(config.getBankConfigName());
                        loginInfo.setMlBankConfigName(config.getMlBankConfigName());
                        loginInfo.setBankConfigValue(config.getBankConfigValue());
                        loginInfo.setNullable(config.getNullable());
                        loginInfo.setReadOnly(config.getReadOnly());
                        loginInfo.setInputType(config.getInputType());
                        loginInfo.setBankConfig(false);
                        loginInfo.setDesc(config.getDesc());
                        loginInfo.setMlDesc(config.getMlDesc());
                        loginInfo.setMlDescs(config.getMlDescs());
                        loginInfo.setType(config.getType());
                        loginInfo.setSourceValues(config.getSourceValues());
                        loginInfo.setSourceNames(config.getSourceNames());
                        loginInfo.setMlSourceNames(config.getMlSourceNames());
                        loginInfo.setMaxLength(config.getMaxLength());
                        loginInfo.setMinValueNum(config.getMinValueNum());
                        loginInfo.setMaxValueNum(config.getMaxValueNum());
                    }
                    // Bank-config entries copy only the id, name, value and input type, and are
                    // always marked nullable and editable.
                    for (BankConfig config : bankConfigs) {
                        BankLoginInfo loginInfo = new BankLoginInfo();
                        loginInfos.add(loginInfo);
                        loginInfo.setBankConfigId(config.getKey().getBankConfigId());
                        loginInfo.setBankConfigName(config.getBankConfigName());
                        loginInfo.setBankConfigValue(config.getBankConfigValue());
                        loginInfo.setNullable(true);
                        loginInfo.setReadOnly(false);
                        loginInfo.setInputType(config.getInputType());
                        loginInfo.setBankConfig(true);
                    }
                    info.setLogins(loginInfos);
                    // The same list object is stored on the version info and in the login map.
                    this.infoBankLogins.put(info.getBankVersionID(), loginInfos);
                    //获取银行版本的参数配置信息
                    PropertyConfig propertyConfig = version.getPropertyConfig();
                    PropertyConfigInfo infoPropertyConfig = new PropertyConfigInfo();
                    info.setPropertyConfigInfo(infoPropertyConfig);
                    infoPropertyConfig.setPropertyConfigID(propertyConfig.getPropertyConfigID());
                    infoPropertyConfig.setConfigName(propertyConfig.getConfigName());
                    infoPropertyConfig.setPropertyName(propertyConfig.getPropertyName().name());
                    infoPropertyConfig.setConfigDesc(propertyConfig.getConfigDesc());

                    List<PropertyConfigItem> configItems = propertyConfig.getAllPropertyConfigItems();
                    List<PropertyConfigItemInfo> itemInfos = new ArrayList<>(configItems.size());
                    infoPropertyConfig.setConfigItems(itemInfos);
                    // Set when any item has the key SALARY_SELECT; it decides further down whether
                    // salary-payment items are kept.
                    boolean isSupportSalary = false;
                    for (PropertyConfigItem item : configItems) {
                        PropertyConfigItemInfo itemInfo = new PropertyConfigItemInfo();
                        itemInfos.add(itemInfo);
                        if ("SALARY_SELECT".equals(item.getKey())){
                            isSupportSalary = true;
                        }
                        itemInfo.setKey(item.getKey());
                        itemInfo.setName(item.getName());
                        itemInfo.setMlName(item.getMlName());
                        itemInfo.setDesc(item.getDesc());
                        itemInfo.setMlDesc(item.getMlDesc());
                        itemInfo.setMinValueNum(item.getMinValueNum());
                        itemInfo.setMaxValueNum(item.getMaxValueNum());
                        itemInfo.setSourceNames(item.getSourceNames());
                        itemInfo.setMlSourceNames(item.getMlSourceNames());
                        itemInfo.setSourceValues(item.getSourceValues());
                        itemInfo.setDefaultValues(item.getDefaultValues());
                        itemInfo.setReadonly(item.isReadonly());
                        itemInfo.setAccNo(item.isAccNo());
                        itemInfo.setHide(item.isHide());
                        itemInfo.setType(item.getType());
                        itemInfo.setMustInput(item.isMustInput());
                        itemInfo.setInputType(item.getInputType());
                        itemInfo.setShowByFieldAndVal(item.getShowByFieldAndVal());
                    }
                    // Added before the pay and salary filtering below; the filter swaps the item
                    // list on this same object, so the filtered items show up here as well.
                    this.infoPropertyConfigs.add(infoPropertyConfig);
                    //获取银行版本的原子功能信息
                    List<BizInfo> infoBizs = new ArrayList<>(1);
                    info.setInfoBizs(infoBizs);
                    boolean isSupportPay = false;

                    Map<Class<? extends IBankServiceDesc>, List<Class<? extends IBankService>>> implMaps = version.getImplMap();
                    for (Map.Entry<Class<? extends IBankServiceDesc>, List<Class<? extends IBankService>>> entry : implMaps.entrySet()) {
                        Class<? extends IBankServiceDesc> bizInterfaceClass = entry.getKey();
                        String interFaceClassName = bizInterfaceClass.getName();
                        List<Class<? extends IBankService>> implClasses =  entry.getValue();
                        //付款接口有实现类时表示支持付款
                        if ("kd.ebg.aqap.business.payment.atomic.IPay".equals(interFaceClassName) && CollectionUtil.isNotEmpty(implClasses)){
                            isSupportPay = true;
                        }
                        // An entry whose interface has no registered meta still counts toward
                        // payment support but produces no BizInfo.
                        AtomicBizMeta atomicBizMeta = getBizMeta(bizMetas,bizInterfaceClass);
                        if (Objects.nonNull(atomicBizMeta)){
                            BizInfo bizInfo = new BizInfo();
                            infoBizs.add(bizInfo);
                            bizInfo.setBizInterfaceClassName(atomicBizMeta.getBizInterface().getName());
                            bizInfo.setBizName(atomicBizMeta.getBizName());
                            bizInfo.setSubBizName(atomicBizMeta.getSubBizName());
                            bizInfo.setBizDesc(atomicBizMeta.getBizDesc());
                            List<BankImplInfo> infoBankImpls = new ArrayList<>(implClasses.size());
                            bizInfo.setBankImpls(infoBankImpls);
                            for (Class<? extends IBankService> implClass : implClasses) {
                                BankImplInfo bankImplInfo = new BankImplInfo();
                                infoBankImpls.add(bankImplInfo);
                                // The implementation instance is fetched so that its code,
                                // description and developer can be read.
                                IBankService bankService = bankBundleManager.getImpl(implClass);
                                bankImplInfo.setClassName(implClass.getName());
                                bankImplInfo.setBizCode(bankService.getBizCode());
                                bankImplInfo.setBizDesc(bankService.getBizDesc());
                                bankImplInfo.setDeveloper(bankService.getDeveloper());
                            }
                        }
                    }
                    // Example: a version with no IPay implementation loses every item typed
                    // PAY_BIZ_PARAM or PAY_FOR_SALARY_PARAM, and continue skips the salary check
                    // because those removals already cover it. With IPay implemented but no
                    // SALARY_SELECT item, only PAY_FOR_SALARY_PARAM items are dropped.
                    if (!isSupportPay){
                        List<PropertyConfigItemInfo> filterResult = infoPropertyConfig.getConfigItems().stream().filter(p -> (!BankPropertyConfigType.PAY_BIZ_PARAM.getName().equals(p.getType())) && (!BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName().equals(p.getType()))).collect(Collectors.toList());
                        infoPropertyConfig.setConfigItems(filterResult);
                        continue;
                    }
                    if (!isSupportSalary){
                        List<PropertyConfigItemInfo> filterResult = infoPropertyConfig.getConfigItems().stream().filter(p -> !BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName().equals(p.getType())).collect(Collectors.toList());
                        infoPropertyConfig.setConfigItems(filterResult);
                    }
                }
                infoBankVersions.addAll(tempBankVersionInfos);
            }
            //获取原子功能定义信息
            for (AtomicBizMeta meta : bizMetas) {
                BizInfo bizInfo = new BizInfo();
                this.infoBizs.add(bizInfo);
                bizInfo.setBizInterfaceClassName(meta.getBizInterface().getName());
                bizInfo.setBizName(meta.getBizName());
                bizInfo.setSubBizName(meta.getSubBizName());
                bizInfo.setBizDesc(meta.getBizDesc());
            }
            //获取全局参数配置信息
            for (PropertyConfig propertyConfig : propertyConfigs) {
                PropertyConfigInfo infoPropertyConfig = new PropertyConfigInfo();
                infoPropertyConfig.setPropertyConfigID(propertyConfig.getPropertyConfigID());
                infoPropertyConfig.setConfigName(propertyConfig.getConfigName());
                infoPropertyConfig.setPropertyName(propertyConfig.getPropertyName().name());
                infoPropertyConfig.setConfigDesc(propertyConfig.getConfigDesc());

                List<PropertyConfigItem> configItems = propertyConfig.getAllPropertyConfigItems();
                List<PropertyConfigItemInfo> itemInfos = new ArrayList<>(configItems.size());
                infoPropertyConfig.setConfigItems(itemInfos);
                for (PropertyConfigItem item : configItems) {
                    PropertyConfigItemInfo itemInfo = new PropertyConfigItemInfo();
                    itemInfos.add(itemInfo);
                    itemInfo.setKey(item.getKey());
                    itemInfo.setName(item.getName());
                    itemInfo.setMlName(item.getMlName());
                    itemInfo.setDesc(item.getDesc());
                    itemInfo.setMlDesc(item.getMlDesc());
                    itemInfo.setMinValueNum(item.getMinValueNum());
                    itemInfo.setMaxValueNum(item.getMaxValueNum());
                    itemInfo.setSourceNames(item.getSourceNames());
                    itemInfo.setMlSourceNames(item.getMlSourceNames());
                    itemInfo.setSourceValues(item.getSourceValues());
                    itemInfo.setDefaultValues(item.getDefaultValues());
                    itemInfo.setReadonly(item.isReadonly());
                    itemInfo.setAccNo(item.isAccNo());
                    itemInfo.setHide(item.isHide());
                    itemInfo.setType(item.getType());
                    itemInfo.setMustInput(item.isMustInput());
                    itemInfo.setInputType(item.getInputType());
                    itemInfo.setShowByFieldAndVal(item.getShowByFieldAndVal());
                }
                this.infoPropertyConfigs.add(infoPropertyConfig);
            }

            this.jobBeans = null;
            // Set last, after every field is assigned, so a reader that sees true finds complete
            // data.
            inited = true;
        }
    }

    /**
     * Linear search that returns the first meta whose interface equals the given class, or null
     * when none matches; it runs once per impl-map entry, so its cost grows with the number of
     * metas times the number of entries.
     */
    private AtomicBizMeta getBizMeta(Collection<AtomicBizMeta> metas, Class<? extends IBankServiceDesc> bizInterfaceClass){
        for (AtomicBizMeta meta : metas) {
            if (meta.getBizInterface().equals(bizInterfaceClass)){
                return meta;
            }
        }
        return null;
    }
}
