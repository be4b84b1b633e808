/*
 * Reads cloud-type settings for one bank business through the object-properties repository,
 * falling back to the JVM's `ebg.server.type` system property when no setting is stored. The
 * repository is fetched from the Spring context when the service is built, and callers get the
 * shared bean through `getInstance`. `isCmbOpaCloudSaas` answers yes or no, while
 * `getCmbOpaCloudTypeName` turns the same setting into a localized display label.
 */
package kd.ebg.aqap.common.framework.services;

import com.google.common.base.Preconditions;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;
import kd.ebg.egf.common.model.properties.ObjectProperties;
import kd.ebg.egf.common.repository.properties.ObjectPropertiesRepository;

import org.springframework.stereotype.Service;

/**
 * 对于飞用配置的key值的查询，属性的查询，都在这个类里编写
 */
@Service
public class BankConfigService {

    /**
     * Set only in the constructor. Every lookup in this class goes through it.
     */
    private ObjectPropertiesRepository objectPropertiesRepository;

    /**
     * Fetches the repository from the Spring context during construction, so that bean must
     * already be available when this service is created.
     */
    public BankConfigService() {
        objectPropertiesRepository = SpringContextUtil.getBean(ObjectPropertiesRepository.class);
    }

    public static BankConfigService getInstance() {
        return SpringContextUtil.getBean(BankConfigService.class);
    }

    /**
     * 校验银行登录配置主键，目前始终返回 null
     *
     * @param key 银行登录配置主键，不能为 null
     */
    public String getBankConfigValue(BankLoginConfigKey key) {
        // `checkNotNull` throws a `NullPointerException` that carries the localized message when
        // `key` is null.
        Preconditions.checkNotNull(key, ResManager.loadKDString("传入的主键不能为 null", "BankConfigService_0", "ebg-aqap-common", new Object[0]));
        return null;
    }

    /**
     * 判断招商银行OPA云类型是否为SAAS
     */
    public boolean isCmbOpaCloudSaas() {
        // The same key triple (`CLOUD_TYPE`, `BANK_BUSINESS`, `CMB_OPA`) is looked up again in
        // `getCmbOpaCloudTypeName`, so both methods read one stored setting.
        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("CLOUD_TYPE", "BANK_BUSINESS", "CMB_OPA");
        boolean isSaas;
        // With no stored setting, the answer is SaaS unless the system property is exactly
        // `private`. An unset property therefore also counts as SaaS.
        if (objectProperties == null) {
            isSaas = !"private".equals(System.getProperty("ebg.server.type"));
        } else {
            String value = objectProperties.getAttrValue();
            // Case-insensitive: `saas` and `SaaS` both give true, and a null value gives false.
            isSaas = ("SAAS".equalsIgnoreCase(value));
        }
        return isSaas;
    }

    /**
     * 获取云服务中文
     */
    public String getCmbOpaCloudTypeName() {
        // Uses the same lookup and fallback as `isCmbOpaCloudSaas`, mapping SaaS to the S label
        // and `private` to the N label.
        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("CLOUD_TYPE", "BANK_BUSINESS", "CMB_OPA");
        if (objectProperties == null) {
            return !"private".equals(System.getProperty("ebg.server.type")) ?
                    BankPropertyConfig.CLOUD_TYPE_KEY_S.loadKDString() :
                    BankPropertyConfig.CLOUD_TYPE_KEY_N.loadKDString();
        } else {
            String value = objectProperties.getAttrValue();
            // Matching is case-sensitive here, unlike isCmbOpaCloudSaas, so "saas" is named as N
            // while that method reports SaaS. A null value is named as N.
            switch (value == null ? "N" : value) {
                // The stored value `PRE` maps to the Y label; only this method distinguishes it
                // from other non-SaaS values.
                case "PRE":
                    return BankPropertyConfig.CLOUD_TYPE_KEY_Y.loadKDString();
                case "SAAS":
                    return BankPropertyConfig.CLOUD_TYPE_KEY_S.loadKDString();
                case "N":
                default:
                    return BankPropertyConfig.CLOUD_TYPE_KEY_N.loadKDString();
            }
        }
    }
}
