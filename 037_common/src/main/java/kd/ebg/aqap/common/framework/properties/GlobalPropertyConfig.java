/*
 * Spring-managed registry that reads and writes configuration item values for the current tenant
 * through ObjectPropertyService and falls back to each item's defaults. Configs injected by Spring
 * are prepared lazily on the first read, while bank configs join later through
 * registryPropertyConfig. Both paths run dealPropertyConfig, which infers a missing item type from
 * keywords in the item's name and links each item back to its owning config. One of the getKey
 * overloads turns a linked item into an ObjectPropertiesKey of tenant, object ID, object name and
 * attribute key, so an item must be linked before its value can be read or stored.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public final class GlobalPropertyConfig {
    public static EBGLogger logger = EBGLogger.getInstance().getLogger(GlobalPropertyConfig.class);
    /**
     * Static, so every instance shares it; the constructor assigns it, so it holds the context
     * given to the most recently created bean.
     */
    static ApplicationContext applicationContext;
    private final List<PropertyConfig> propertyConfigList;
    /**
     * Bank configs added through registryPropertyConfig; it starts empty, and the getter returns
     * this live list rather than a copy.
     */
    private List<PropertyConfig> bankPropertyConfig = Lists.newArrayList();
    private final BankAcntService bankAcntService;
    private final ObjectPropertyService objectPropertyService;

    public GlobalPropertyConfig(ApplicationContext context, List<PropertyConfig> propertyConfigList, BankAcntService bankAcntService, ObjectPropertyService objectPropertyService) {
        applicationContext = context;
        this.propertyConfigList = propertyConfigList;
        this.bankAcntService = bankAcntService;
        this.objectPropertyService = objectPropertyService;
    }

    public static GlobalPropertyConfig getInstance() {
        return SpringContextUtil.getBean(GlobalPropertyConfig.class);
    }

    /**
     * Guards configInit so the injected configs are prepared once; it becomes true after the first
     * read even when the list is empty.
     */
    private boolean init = false;

    public List<PropertyConfig> getPropertyConfigList() {
        return propertyConfigList;
    }

    public List<PropertyConfig> getBankPropertyConfig() {
        return bankPropertyConfig;
    }

    /**
     * 首次调用时为非银行配置的配置项补充类型
     */
    private void configInit() {
        if (!init) {
            for (PropertyConfig propertyConfig : propertyConfigList) {
                // BankPropertyConfig instances in the injected list are skipped here;
                // registryPropertyConfig prepares bank configs instead.
                if (!BankPropertyConfig.class.isAssignableFrom(propertyConfig.getClass())) {
                    dealPropertyConfig(propertyConfig);
                }
            }
        }
        init = true;
    }

    /**
     * Keyword groups for type inference, resolved through ResManager once per bean instance: keys
     * holds the payment-channel word, keys2 the detail and balance words, and keys3 payment words
     * such as private, corporate, payroll, transfer and settlement.
     */
    String[] keys = {ResManager.loadKDString("支付通道", "GlobalPropertyConfig_0", "ebg-aqap-common")};
    String[] keys2 = {ResManager.loadKDString("明细", "GlobalPropertyConfig_1", "ebg-aqap-common"), ResManager.loadKDString("余额", "GlobalPropertyConfig_2", "ebg-aqap-common")};
    String[] keys3 = {ResManager.loadKDString("对私", "GlobalPropertyConfig_3", "ebg-aqap-common"), ResManager.loadKDString("对公", "GlobalPropertyConfig_4", "ebg-aqap-common"), ResManager.loadKDString("付款", "GlobalPropertyConfig_5", "ebg-aqap-common"), ResManager.loadKDString("支付", "GlobalPropertyConfig_6", "ebg-aqap-common")
            , ResManager.loadKDString("工资", "GlobalPropertyConfig_7", "ebg-aqap-common"), ResManager.loadKDString("划拨", "GlobalPropertyConfig_8", "ebg-aqap-common"),
            ResManager.loadKDString("转账", "GlobalPropertyConfig_9", "ebg-aqap-common"), ResManager.loadKDString("结算", "GlobalPropertyConfig_10", "ebg-aqap-common"),
            ResManager.loadKDString("账户", "GlobalPropertyConfig_11", "ebg-aqap-common"), ResManager.loadKDString("并笔", "GlobalPropertyConfig_12", "ebg-aqap-common"), ResManager.loadKDString("积金", "GlobalPropertyConfig_13", "ebg-aqap-common")};

    private void dealPropertyConfig(PropertyConfig propertyConfig) {
        List<PropertyConfigItem> configItems = propertyConfig.getAllPropertyConfigItems();
        // Only items with an empty type are classified, so a preset type is never overwritten.
        configItems
                .stream()
                .filter(prop -> StringUtils.isEmpty(prop.getType()))
                .forEach(c -> {
                    // The localized multi-language name is preferred over the plain name when one
                    // is present.
                    String name = c.getMlName() == null ? c.getName() : c.getMlName().loadKDString();
                    // Groups are tried in order, and return ends the lambda for this item only, so
                    // the first matching group wins: a name containing both the payment-channel
                    // word and the payment word gets SAFE_PREVENT_DUP, not PAY_BIZ_PARAM. Items
                    // matching no group keep an empty type.
                    for (String key : keys) {
                        if (name.contains(key)) {
                            c.setType(BankPropertyConfigType.SAFE_PREVENT_DUP.getName());
                            return;
                        }
                    }
                    for (String item : keys2) {
                        // Unlike the other groups, keys2 also searches the description, so an item
                        // whose description mentions balance becomes BAL_DETAIL_PARAM even if its
                        // name does not.
                        if (name.contains(item) || !StringUtils.isEmpty(c.getDesc()) && c.getDesc().contains(item)) {
                            c.setType(BankPropertyConfigType.BAL_DETAIL_PARAM.getName());
                            return;
                        }
                    }
                    for (String key : keys3) {
                        if (name.contains(key)) {
                            c.setType(BankPropertyConfigType.PAY_BIZ_PARAM.getName());
                            return;
                        }
                    }

                });

        // Every item, typed or not, gets a back-reference to its config; checkConfigItem rejects
        // items without one, and getKey reads the config ID and property name through it.
        for (PropertyConfigItem item : configItems) {
            item.set_propertyConfig(propertyConfig);
        }
    }

    /**
     * 校验配置项非空且已关联所属配置
     *
     * @param configItem
     */
    private void checkConfigItem(PropertyConfigItem configItem) {
        Preconditions.checkNotNull(configItem, ResManager.loadKDString("传入的配置项不能为null", "GlobalPropertyConfig_14", "ebg-aqap-common"));
        String name = configItem.getName();
        // Throws IllegalStateException when the item was never linked by dealPropertyConfig.
        Preconditions.checkState(Objects.nonNull(configItem.get_propertyConfig()), String.format(ResManager.loadKDString("传入的配置项[%s]", "GlobalPropertyConfig_17", "ebg-aqap-common"), name));
    }

    private ObjectPropertiesKey getKey(PropertyConfigItem configItem) {
        checkConfigItem(configItem);
        // The tenant ID comes from the current request context, so keys are per tenant and a
        // request context must be present on the calling thread.
        String customID = RequestContext.get().getTenantId();
        String objectID = configItem.get_propertyConfig().getPropertyConfigID();
        // Configs whose ID equals "NAN" in any case have no fixed object ID; they fail here with
        // IllegalArgumentException and must be read through the overload that takes an objectID.
        Preconditions.checkArgument(!PropertyConfig.SPECIAL_OBJECT_ID_FLAG.equalsIgnoreCase(objectID)
                , ResManager.loadKDString("该配置需要传入 objectID", "GlobalPropertyConfig_16", "ebg-aqap-common"));
        String objectName = configItem.get_propertyConfig().getPropertyName().name();
        // The shared common_business config stores values under one of two object names:
        // receipt-upload items under "receipt" and all other items under "ebg". Other configs use
        // the PropertyName constant name.
        if ("common_business".equalsIgnoreCase(objectID)) {
            if (BusinessPropertyConfigType.RECEIPT_UPLOAD_PARAM.getType().equals(configItem.getType())) {
                objectName = "receipt";
            } else {
                objectName = "ebg";
            }
        }
        String attrKey = configItem.getKey();
        ObjectPropertiesKey key = new ObjectPropertiesKey();
        key.setAttrKey(attrKey);
        key.setCustomID(customID);
        key.setObjectID(objectID);
        key.setObjectName(objectName);
        return key;
    }

    /**
     * Same key layout with a caller-supplied object ID; it skips both the NAN check and the
     * common_business object-name mapping.
     */
    private ObjectPropertiesKey getKey(PropertyConfigItem configItem, String objectID) {
        checkConfigItem(configItem);
        String customID = RequestContext.get().getTenantId();
        String objectName = configItem.get_propertyConfig().getPropertyName().name();
        String attrKey = configItem.getKey();
        ObjectPropertiesKey key = new ObjectPropertiesKey();
        key.setAttrKey(attrKey);
        key.setCustomID(customID);
        key.setObjectID(objectID);
        key.setObjectName(objectName);
        return key;
    }

    public List<String> getConfigValues(PropertyConfigItem configItem) {
        // Runs first so injected configs have their types and back-references before getKey checks
        // the item.
        configInit();
        List<String> result = null;
        try {
            // getKey runs inside the try, so an unlinked item or a NAN config is logged and
            // answered with defaults instead of throwing.
            result = objectPropertyService.getPropertyValues(getKey(configItem));
        } catch (Exception e) {
            logger.error("获取配置项[" + configItem.getName() + "]出错，将使用默认值", e);
        }
        // Empty stored values count as unset. The fallback order is stored values, then item
        // defaults, then an immutable empty list, so the result is never null.
        if (Objects.isNull(result) || result.isEmpty()) {
            result = configItem.getDefaultValues();
        }
        if (Objects.isNull(result)) {
            result = Collections.EMPTY_LIST;
        }
        return result;
    }

    public void setConfigValue(PropertyConfigItem configValue, String value) {
        // configInit is not called here, so the item must already be linked, for example by an
        // earlier read or by registration; otherwise checkConfigItem throws.
        objectPropertyService.setPropertyValue(getKey(configValue), value, configValue.getDesc());
    }

    public void setConfigValues(PropertyConfigItem configValues, List<String> values) {
        objectPropertyService.setPropertyValues(getKey(configValues), values, configValues.getDesc());
    }

    public String getConfigValue(PropertyConfigItem configItem) {
        List<String> result = getConfigValues(configItem);
        // Returns the first value, or "" when there is none.
        return result.isEmpty() ? "" : result.get(0);
    }

    public List<String> getConfigValues(PropertyConfigItem configItem, String objectID) {
        configInit();
        List<String> result = null;
        // There is no try here, so lookup failures propagate to the caller, and item defaults may
        // come back as null.
        result = objectPropertyService.getPropertyValues(getKey(configItem, objectID));
        if (result.isEmpty()) {
            result = configItem.getDefaultValues();
        }

        return result;
    }

    public String getConfigValue(PropertyConfigItem configItem, String objectID) {
        List<String> result = getConfigValues(configItem, objectID);
        // Checks for null because the objectID overload can return null defaults.
        return result == null ? "" : result.isEmpty() ? "" : result.get(0);
    }

    public boolean getConfigValueAsBoolean(PropertyConfigItem configItem) {
        // Boolean.parseBoolean yields true only for "true" in any case, so "on", "是" or "" all
        // read as false.
        return Boolean.parseBoolean(getConfigValue(configItem));
    }

    public synchronized void registryPropertyConfig(PropertyConfig propertyConfig) {
        // Synchronized so concurrent registrations do not interleave the list add; the config is
        // prepared at once rather than through configInit.
        bankPropertyConfig.add(propertyConfig);
        dealPropertyConfig(propertyConfig);
    }


}
