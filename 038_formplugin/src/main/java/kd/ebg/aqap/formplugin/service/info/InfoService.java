/*
 * Keeps one process-wide cache of the service description (banks, bank versions, job beans and
 * property configs), parsed into a ServiceInfo from the JSON string stored under
 * "eb_frameworkInfos" in the map that FrameworkInfoConfiguration supplies. Each public accessor
 * first calls ensureInit, which loads the cache lazily and only while it is still empty; after
 * that, readers take the cached ServiceInfo without locking. The accessors return cached lists,
 * build JSON views of them, look up a bank version by ID ignoring case, or split a version's
 * property config into account and non-account items. checkConfig validates a submitted setting
 * against its item definition and rewrites multi-value input into semicolon-separated form.
 */
package kd.ebg.aqap.formplugin.service.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.utils.BeanFactory;
import kd.ebg.aqap.formplugin.exception.EBBizException;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.EBJobBean;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigItemInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.ServiceInfo;
import kd.ebg.aqap.formplugin.pojo.received.DtoConfigInfo;
import kd.ebg.aqap.formplugin.util.JsonUtil;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.aqap.mservice.boot.configuration.FrameworkInfoConfiguration;
import kd.ebg.egf.common.log.EBGLogger;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * The cache and its timestamp are static fields, so every instance of this class reads and fills
 * the same ServiceInfo.
 */
@Service
public class InfoService {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(InfoService.class);
    /**
     * Holds the parsed ServiceInfo; it stays null until a load succeeds, so while it is null every
     * accessor call runs another load attempt through ensureInit.
     */
    private static AtomicReference<ServiceInfo> serviceInfoAtomicReference = new AtomicReference<>();


    /**
     * Set by init to the current time after each load attempt, whether or not the attempt produced
     * data.
     */
    private static Long lastUpdateTime = 1L;


    private static final Long UPDATEPEROID = 6000L;
    private static String banksInfo = "";

    /**
     * Checks the reference again after taking the lock, so a caller that waited while another
     * thread loaded the data returns without parsing a second time.
     */
    private synchronized void init() {
        if (Objects.isNull(serviceInfoAtomicReference.get())) {

            String result = null;
            try {
                FrameworkInfoConfiguration infoConfiguration = BeanFactory.getBean(FrameworkInfoConfiguration.class);
                Map<String, String> map = infoConfiguration.getFrameworkInfoMap();
                // Falls back to rebuilding the map when the configuration has no map yet or its
                // "eb_frameworkInfos" entry is null or empty.
                if (map == null || StringUtil.isNullOrEmpty(map.get("eb_frameworkInfos"))) {
                    map = infoConfiguration.frameworkInfoToMap();
                    logger.monitorInfo(ResManager.loadKDString("重新构建页面元数据放入内存完成", "InfoService_0", "ebg-aqap-formplugin", new Object[0]));

                }
                if (map != null)
                    result = map.get("eb_frameworkInfos");
            } catch (Exception e) {
                logger.error("获取数据异常 ： ", e);
            }

            // On a null result the reference is left unset, so the next ensureInit call tries the
            // whole load again.
            if (Objects.nonNull(result)) {
                serviceInfoAtomicReference.set(JsonUtil.fromJson(result, ServiceInfo.class));
            } else {
                logger.error("获取数据失败");
            }

            lastUpdateTime = System.currentTimeMillis();

        }
    }

    /**
     * Takes the unsynchronised fast path once data is cached; only callers that see null pay for
     * the lock in init.
     */
    private void ensureInit() {
        if (Objects.isNull(serviceInfoAtomicReference.get())) {
            init();
        }
    }


    /**
     * Builds {"bankVersions":[...]} with one object per cached bank version, carrying its ID,
     * name, description and version, in the order the cache lists them.
     */
    public JSONObject getBankVersionInfo() {
        ensureInit();

        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();

        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        result.put("bankVersions", array);
        serviceInfo.getBankVersions().forEach(version -> {
            JSONObject bankVersion = new JSONObject();

            bankVersion.put("bankVersionID", version.getBankVersionID());
            bankVersion.put("bankVersionName", version.getBankVersionName());
            bankVersion.put("bankVersionDescription", version.getBankVersionDescription());
            bankVersion.put("version", version.getVersion());
            array.add(bankVersion);
        });
        return result;
    }

    /**
     * Hands back the list from ServiceInfo.getBanks without copying it here.
     */
    public List<BankInfo> getBankAll() {
        ensureInit();
        return serviceInfoAtomicReference.get().getBanks();
    }


    public List<EBJobBean> getAllJobBeans() {
        ensureInit();
        return serviceInfoAtomicReference.get().getJobBeans();
    }

    /**
     * Builds {"banks":[...]} holding the short name, full name and description of each cached
     * bank.
     */
    public JSONObject getBanksInfo() {
        ensureInit();

        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();

        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        result.put("banks", array);
        serviceInfo.getBanks().forEach(bankInfo -> {
            JSONObject bank = new JSONObject();
            bank.put("bankShortName", bankInfo.getBankShortName());
            bank.put("bankName", bankInfo.getBankName());
            bank.put("bankDescription", bankInfo.getBankDescription());
            JSONArray keyWords = new JSONArray();
            bankInfo.getBankNameKeyWords().forEach(keyWords::add);
            array.add(bank);
        });
        return result;
    }

    /**
     * Maps each bank's short name to its full name; if two banks share a short name, HashMap.put
     * lets the later bank in the list replace the earlier one.
     */
    public Map<String, String> getBankNamePairs() {
        ensureInit();

        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();
        Map<String, String> bankNamePairs = new HashMap<>(16);
        serviceInfo.getBanks().forEach(bankInfo -> {
            bankNamePairs.put(bankInfo.getBankShortName(), bankInfo.getBankName());
        });
        return bankNamePairs;
    }

    /**
     * Wraps the logins of the matching bank version, as returned by the lookup, into
     * {"loginConfigs":[...]}.
     */
    public JSONObject getLoginConfig(String bankVersionID) {
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        result.put("loginConfigs", array);

        BankVersionInfo versionInfo = getBankVersionInfo(bankVersionID);


        versionInfo.getLogins().forEach(array::add);

        return result;
    }

    /**
     * Returns null when no bank version has this ID, compared ignoring case.
     */
    public PropertyConfigInfo getBankConfig(String bankVersionID) {
        BankVersionInfo versionInfo = getBankVersionInfo(bankVersionID);
        if (versionInfo == null) {
            return null;
        }
        return versionInfo.getPropertyConfigInfo();
    }


    /**
     * Returns an empty string when the version is unknown or has no property config.
     */
    public String getBusinessName(String bankVersionID) {
        PropertyConfigInfo propertyConfigInfo = getBankConfig(bankVersionID);
        if (propertyConfigInfo != null) {
            return propertyConfigInfo.getPropertyName();
        }
        return "";
    }

    /**
     * Reads the property name from the first cached bank version, so at least one version must
     * exist; get(0) throws IndexOutOfBoundsException on an empty list.
     */
    public String getBusinessName() {
        ensureInit();

        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();
        return serviceInfo.getBankVersions().get(0).getPropertyConfigInfo().getPropertyName();
    }


    public List<BankVersionInfo> getBankVersionInfoList() {
        ensureInit();

        return serviceInfoAtomicReference.get().getBankVersions();
    }

    /**
     * Works on a shallow copy made by BeanUtils.copyProperties, so setConfigItems replaces the
     * list only on the copy while the items themselves stay shared. For example, items A
     * (account), B and C give a copy holding B and C, while the cached config keeps all three.
     */
    public PropertyConfigInfo getBankBusinessConfig(String bankVersionID) {
        PropertyConfigInfo propertyConfigInfo = getBankConfig(bankVersionID);
        if (propertyConfigInfo == null)
            return null;
        PropertyConfigInfo propertyConfigInfoCopy = new PropertyConfigInfo();
        BeanUtils.copyProperties(propertyConfigInfo, propertyConfigInfoCopy);

        List<PropertyConfigItemInfo> configItemInfos = propertyConfigInfoCopy.getConfigItems().stream().filter(configItemInfo -> !configItemInfo.isAccNo()).collect(Collectors.toList());
        propertyConfigInfoCopy.setConfigItems(configItemInfos);
        return propertyConfigInfoCopy;
    }

    /**
     * Does the opposite of getBankBusinessConfig on the same kind of copy, keeping only items
     * flagged as account items.
     */
    public PropertyConfigInfo getBankAcntConfig(String bankVersionID) {
        PropertyConfigInfo propertyConfigInfo = getBankConfig(bankVersionID);
        if (propertyConfigInfo == null)
            return null;
        PropertyConfigInfo propertyConfigInfoCopy = new PropertyConfigInfo();
        BeanUtils.copyProperties(propertyConfigInfo, propertyConfigInfoCopy);

        List<PropertyConfigItemInfo> configItemInfos = propertyConfigInfoCopy.getConfigItems().stream().filter(configItemInfo -> configItemInfo.isAccNo()).collect(Collectors.toList());
        propertyConfigInfoCopy.setConfigItems(configItemInfos);
        return propertyConfigInfoCopy;
    }


    /**
     * Returns the first property config whose ID is "access", ignoring case, or null if there is
     * none.
     */
    public PropertyConfigInfo getSystemConfig() {
        ensureInit();

        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();

        List<PropertyConfigInfo> propertyConfigs = serviceInfo.getPropertyConfigs();
        for (PropertyConfigInfo info : propertyConfigs) {
            if ("access".equalsIgnoreCase(info.getPropertyConfigID())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Searches the top-level property configs, not the bank version, for one whose config ID
     * equals bankVersionID ignoring case. Only the first match is used, and an empty list rather
     * than null is returned when nothing matches.
     */
    public List<PropertyConfigItemInfo> getBankAcntAddtionOpts(String bankVersionID) {
        ensureInit();

        List<PropertyConfigItemInfo> bankAcntAddtionOpts = new ArrayList<>(1);

        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();

        List<PropertyConfigInfo> propertyConfigs = serviceInfo.getPropertyConfigs();
        for (PropertyConfigInfo propertyConfig : propertyConfigs) {
            if (!propertyConfig.getPropertyConfigID().equalsIgnoreCase(bankVersionID)) continue;
            List<PropertyConfigItemInfo> configItems = propertyConfig.getConfigItems();
            for (PropertyConfigItemInfo configItem : configItems) {
                if (configItem.isAccNo()) {
                    bankAcntAddtionOpts.add(configItem);
                }
            }
            break;
        }
        return bankAcntAddtionOpts;
    }

    /**
     * Collects every property config whose ID is "common_business", ignoring case; the result may
     * be empty.
     */
    public List<PropertyConfigInfo> getCommonBusinessConfig() {

        List<PropertyConfigInfo> PropertyConfigInfos = new ArrayList<>(2);

        ensureInit();

        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();
        List<PropertyConfigInfo> propertyConfigs = serviceInfo.getPropertyConfigs();
        for (PropertyConfigInfo info : propertyConfigs) {
            if ("common_business".equalsIgnoreCase(info.getPropertyConfigID())) {
                PropertyConfigInfos.add(info);
            }
        }
        return PropertyConfigInfos;
    }

    /**
     * Rejects the setting with the same EBBizException in four cases: no matching item, a
     * read-only item, a value outside the allowed list, or a value count outside the allowed
     * range.
     */
    public void checkConfig(DtoConfigInfo info) {
        ensureInit();

        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();

        String value = info.getValue();

        List<PropertyConfigInfo> propertyConfigs = serviceInfo.getPropertyConfigs();

        PropertyConfigItemInfo config = null;

        // The outer loop keeps scanning after the inner break, so when several configs match both
        // ID and property name, the item from the last one wins.
        for (PropertyConfigInfo configInfo : propertyConfigs) {
            if (configInfo.getPropertyConfigID().equalsIgnoreCase(info.getPropertyConfigID()) &&
                    configInfo.getPropertyName().equalsIgnoreCase(info.getPropertyName())) {
                for (PropertyConfigItemInfo itemInfo : configInfo.getConfigItems()) {
                    if (itemInfo.getKey().equalsIgnoreCase(info.getAttrKey())) {
                        config = itemInfo;
                        break;
                    }
                }
            }
        }
        if (config == null) {

            throw new EBBizException(ResManager.loadKDString("配置无效", "InfoService_1", "ebg-aqap-formplugin", new Object[0]));
        }
        if (config.isReadonly()) {

            throw new EBBizException(ResManager.loadKDString("配置无效", "InfoService_1", "ebg-aqap-formplugin", new Object[0]));
        }

        // The allowed-value check applies only when the item lists source values, and it compares
        // the whole submitted string with contains, so case matters.
        if (config.getSourceValues() != null && config.getSourceValues().size() > 0) {
            if (!config.getSourceValues().contains(value)) {

                throw new EBBizException(ResManager.loadKDString("配置无效", "InfoService_1", "ebg-aqap-formplugin", new Object[0]));
            }
        }


        // Splitting applies only to items that accept more than one value. "a;b;c" splits into 3
        // parts. "a\nb" has no semicolon, so it splits into 1 part and is split again on newlines
        // into 2. With a minimum of 1 and a maximum of 2, "a;b;c" is rejected.
        if (config.getMaxValueNum() > 1) {
            String[] split = value.split(";");
            //如果用分号分割出来的还是一整串内容，尝试使用回车再分一次。
            if (split.length == 1) {
                split = value.split("\n");
            }
            if (split.length > config.getMaxValueNum() || split.length < config.getMinValueNum()) {

                throw new EBBizException(ResManager.loadKDString("配置无效", "InfoService_1", "ebg-aqap-formplugin", new Object[0]));
            }

            // Writes the parts back into the DTO joined by semicolons, so newline-separated input
            // leaves as "a;b".
            info.setValue(Joiner.on(";").join(split));
        }

    }

    /**
     * Matches bank version IDs ignoring case and returns false when nothing matches.
     */
    public boolean containsBankVersion(String bankVersionID) {
        ensureInit();

        for (BankVersionInfo v : serviceInfoAtomicReference.get().getBankVersions()) {
            if (v.getBankVersionID().equalsIgnoreCase(bankVersionID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first version whose ID matches ignoring case, or null.
     */
    private BankVersionInfo getBankVersionInfo(String bankVersionID) {
        ensureInit();

        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();

        return serviceInfo.getBankVersions().stream().filter(v -> v.getBankVersionID().equalsIgnoreCase(bankVersionID)).findFirst().orElse(null);
    }


    /**
     * Same lookup as getBankVersionInfo, but a missing ID raises EBBizException with the ID in the
     * message instead of returning null.
     */
    private BankVersionInfo getBankVersionInfoWithException(String bankVersionID) {
        ensureInit();

        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();

        return serviceInfo.getBankVersions().stream().filter(v -> v.getBankVersionID().equalsIgnoreCase(bankVersionID)).findFirst().orElseThrow(
                () -> new EBBizException(String.format(ResManager.loadKDString("不存在的 bankVersionID：%s", "InfoService_3", "ebg-aqap-formplugin", new Object[0]), bankVersionID)));
    }

    /**
     * Returns null, not an empty list, when the bank version ID is unknown.
     */
    public List<BankLoginInfo> getBankLoginInfoList(String bankVersionID) {
        BankVersionInfo bankVersionInfo = getBankVersionInfo(bankVersionID);
        if (bankVersionInfo != null) {
            return bankVersionInfo.getLogins();
        } else {
            return null;

        }
    }
}
