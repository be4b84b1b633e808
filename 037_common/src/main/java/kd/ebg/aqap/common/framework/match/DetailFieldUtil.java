/*
 * Looks up the transaction detail field template for a bank version and detail interface. It
 * serves the template from the shared cache when an entry exists. Otherwise it loads the template
 * from the repository and caches its JSON for one hour. A single lazily created instance, returned
 * by the synchronized getInstance, holds the repository bean. Its instance initializer fetches
 * that bean from the Spring context, so the context must be ready before the first getInstance
 * call.
 */
package kd.ebg.aqap.common.framework.match;

import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.ebg.aqap.common.model.DetailFieldConf;
import kd.ebg.aqap.common.model.repository.DetailFieldConfRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class DetailFieldUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DetailFieldUtil.class);

    public static final String INTERFACE_NAME = "interface_name";

    private DetailFieldConfRepository detailFieldConfRepository;
    private static DetailFieldUtil instance;
    {
        detailFieldConfRepository = SpringContextUtil.getBean(DetailFieldConfRepository.class);
    }

    public static synchronized DetailFieldUtil getInstance() {
        if (instance == null) {
            instance = new DetailFieldUtil();
        }
        return instance;
    }

    public DetailFieldConf getDetailField(String bankVersion, String detailInterface) {
        // The key joins both arguments: version ABC and interface detail give
        // eb_detail_field_ABC_detail, and a null argument becomes the text null.
        String key = "eb_detail_field_" + bankVersion + "_" + detailInterface;
        String value = CosmicCache.get(key);//从缓存中取交易明细字段模板
        DetailFieldConf detailFieldConf = null;
        // An absent or empty cached value counts as a miss, so the template is read from the
        // repository.
        if (StringUtils.isEmpty(value)) {
            detailFieldConf = detailFieldConfRepository.findByBankVersionAndInterface(bankVersion, detailInterface);
            // putIfAbsent keeps any value another caller stored in the meantime. The entry expires
            // after one hour, so a repository change can take up to an hour to be seen.
            CosmicCache.putIfAbsentWithExpire(key, SerializationUtils.toJsonString(detailFieldConf), 1, TimeUnit.HOURS);
        } else {
            logger.info("银行:{}交易明细字段模板配置缓存未过期，直接使用缓存中的配置模板:{}", bankVersion, value);
            // On a hit the cached JSON is turned back into a DetailFieldConf without touching the
            // repository.
            detailFieldConf = SerializationUtils.fromJsonString(value, DetailFieldConf.class);
        }
        return detailFieldConf;
    }
}
