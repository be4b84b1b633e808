/*
 * Builds, once at startup, an in-memory registry of bank plug-ins, and answers lookups for which
 * service implementation a bank version uses for a given business interface. init first copies
 * per-key concurrency counts from a JSON property into system properties. It then gathers every
 * business and system interface from the atomic collectors into bizInterfaceList. Next it
 * validates each published plug-in collector and records its versions, login and bank configs,
 * property config and implementation classes. The lookup methods only read the maps that init
 * fills, except the instance cache, which can grow later. When several implementations serve one
 * interface, a stored route is tried first, then a customised match, then a plain match.
 */
package kd.ebg.aqap.common.framework.frame;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.zip.GZIPOutputStream;

import javax.annotation.PostConstruct;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.StringUtils;
import kd.ebg.aqap.common.constant.SortNum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.aqap.common.framework.properties.GlobalPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfig;
import kd.ebg.aqap.common.framework.route.RouteMatchType;
import kd.ebg.aqap.common.framework.route.RouteMeta;
import kd.ebg.aqap.common.framework.services.BankInterfaceRouteService;
import kd.ebg.aqap.common.model.BankInterfaceRoute;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;
import kd.ebg.egf.common.license.old.Coder;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.utils.CheckUtil;
import kd.ebg.egf.common.utils.JsonUtil;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StrUtil;

import org.apache.commons.codec.binary.Base64OutputStream;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 负责加载和初始化所有配置信息
 *
 */
@Component
public class BankBundleManager {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankBundleManager.class);

    /**
     * Simple interface names for which a missing implementation makes the request-taking getImpl
     * and getImpl(String, Class) return null instead of throwing. Matching is by getSimpleName, so
     * an interface with one of these names in any package gets the same treatment.
     */
    public static final List<String> ALLOW_NULL_IMPL_LIST = Lists.newArrayList("IPretreat", "ITodayBatchBalance", "IHisBatchBalance");

    /**
     * JSON object mapping a key to a count; init copies each entry into a system property named
     * key plus "_concurrentCount".
     */
    @Value("${ebservice.bank.concurrentCount}")
    private String conCountJson;

    /**
     * 前置机的插件收集器
     */
    private List<BankMetaDataCollector> bankMetaDataCollectorList;
    /**
     * 原子业务接口和系统接口的收集器
     */
    private List<AtomicBizMetaCollector> atomicBizMetaCollectorList;
    /**
     * 记录银行插件的连接配置
     */
    private Map<String, List<BankLoginConfig>> bankVersionMapConfig;
    /**
     * 记录银行插件的银企对密信息、私钥别名
     */
    private Map<String, List<BankConfig>> bankPwdCertMapConfig;
    /**
     * 根据业务逻辑分离系统接口和业务接口
     */
    private List<AtomicBizMeta> bizMetas;
    /**
     * Metas from collectors whose type is not BIZ; they are only logged by init, while bizMetas is
     * also exposed through getBizMetas.
     */
    private List<AtomicBizMeta> sysMetas;
    /**
     * 已支持的业务接口列表
     */
    private List<Class<? extends IBankServiceDesc>> bizInterfaceList;
    /**
     * 银行版本映射
     */
    private Map<String, BankVersion> bankVersionMap;
    /**
     * 根据 bankVersionID 找到关键字列表
     */
    private Map<String, List<String>> bankKeyWordsMap;
    /**
     * 按照银行简码分组
     */
    private Map<String, Bank> bankMap;
    /**
     * 根据实现类构造实例, 单例模式
     */
    private Map<Class<? extends IBankService>, IBankService> bizImplClass2Impl;
    /**
     * Receives each plug-in's non-null PropertyConfig after its bankVersionID has been set.
     */
    private final GlobalPropertyConfig globalPropertyConfig;
    /**
     * Consulted only when a bank version has more than one implementation class for an interface.
     */
    private final BankInterfaceRouteService routeService;

    /**
     * Creates the keyword map lazily and returns null for a version never stored. init never fills
     * this map; only setKeyWords writes it, and it is separate from the keyNames that
     * getBankKeyWords reads.
     */
    public List<String> getKeyWords(String bankVersion) {
        if (bankKeyWordsMap == null) {
            bankKeyWordsMap = new HashMap<>(16);
        }
        return bankKeyWordsMap.get(bankVersion);
    }

    /**
     * Replaces any list already stored for this version; it does not merge.
     */
    public void setKeyWords(String bankVersion, List<String> list) {
        if (bankKeyWordsMap == null) {
            bankKeyWordsMap = new HashMap<>(16);
        }
        bankKeyWordsMap.put(bankVersion, list);
    }

    /**
     * Exact, case-sensitive key lookup that returns null for an unknown ID; the map is only
     * created in init, so calls made before init fail.
     */
    public BankVersion getBankVersionInfo(String bankVersionID) {
        return bankVersionMap.get(bankVersionID);
    }

    /**
     * Only stores the dependencies. Every registry collection stays null until init runs.
     */
    public BankBundleManager(GlobalPropertyConfig globalPropertyConfig, BankInterfaceRouteService routeService, List<BankMetaDataCollector> bankMetaDataCollectorList, List<AtomicBizMetaCollector> atomicBizMetaCollectorList) {
        this.globalPropertyConfig = globalPropertyConfig;
        this.routeService = routeService;
        this.bankMetaDataCollectorList = bankMetaDataCollectorList;
        this.atomicBizMetaCollectorList = atomicBizMetaCollectorList;
    }

    @PostConstruct
    public void init() {
        logger.info("加载银行前置机并发锁数量...");
        // Each value is turned into text with String.valueOf. For example, the property {"abc":5}
        // sets the system property abc_concurrentCount to "5". An empty or missing string skips
        // the step entirely.
        if (!StringUtils.isEmpty(conCountJson)) {
            JSONObject jasonObject = JSONObject.parseObject(conCountJson);
            Map<String, Integer> bankConCountMap = (Map) jasonObject;
            String dLockNum = "";
            for (Map.Entry<String, Integer> entry : bankConCountMap.entrySet()) {
                logger.info(entry.getKey() + "前置机并发锁数量：" + entry.getValue());
                dLockNum = entry.getKey() + "_concurrentCount";
                System.setProperty(dLockNum, String.valueOf(entry.getValue()));
            }
        }
        logger.info("开始初始化业务系统...");
        // The collections are recreated here, so each init run starts from an empty registry.
        bizMetas = Lists.newArrayList();
        sysMetas = Lists.newArrayList();
        bizInterfaceList = Lists.newArrayList();
        bankVersionMap = Maps.newHashMap();
        bankMap = Maps.newHashMap();
        // Concurrent map because getImpl(Class) can still add entries after startup, when lookups
        // from requests miss the cache.
        bizImplClass2Impl = Maps.newConcurrentMap();
        bankVersionMapConfig = Maps.newHashMap();
        bankPwdCertMapConfig = Maps.newHashMap();

        // The atomic collector list is mandatory; a null list aborts init, whereas a null plug-in
        // list is tolerated below.
        Preconditions.checkNotNull(atomicBizMetaCollectorList,
                ResManager.loadKDString("支持的业务接口不能为null","BankBundleManager_0","ebg-aqap-common"));

        // Must run before the plug-in loop, because dealBankMetaDataCollector links implementation
        // classes only to interfaces already in bizInterfaceList.
        atomicBizMetaCollectorList.forEach(this::dealAtomicBizMetaCollector);

        if (Objects.nonNull(bankMetaDataCollectorList)) {
            // An explicit iterator lets unpublished or failing collectors be removed from the list
            // itself. getBankMetaDataCollectorImpl and the count logged below then see only the
            // collectors that registered.
            Iterator<BankMetaDataCollector> infoIterator = bankMetaDataCollectorList.listIterator();
            while (infoIterator.hasNext()) {
                BankMetaDataCollector bankMetaDataCollector = infoIterator.next();
                boolean result = bankMetaDataCollector.isPublished();
                if (result) {
                    try {

                        Preconditions.checkNotNull(bankMetaDataCollector, ResManager.loadKDString("银行插件元信息对象不能为 null","BankBundleManager_1","ebg-aqap-common"));
                        BankVersionMetaInfo bankVersionMetaInfo = bankMetaDataCollector.getBankVersionMetaInfo();
                        Preconditions.checkNotNull(bankVersionMetaInfo, ResManager.loadKDString("银行插件实现 银行版本元数据不能为 null","BankBundleManager_2","ebg-aqap-common"));
                        String bankShortName = bankVersionMetaInfo.getBankShortName();
                        String bankVersionID = bankVersionMetaInfo.getBankVersionID();
                        String bankName = bankVersionMetaInfo.getBankName();
                        List<String> keyNames = bankVersionMetaInfo.getKeyNames();

                        // Only the collector's main meta info is checked here. Extension meta
                        // infos from getBankVersionExtMetaInfos are registered later without these
                        // checks.
                        Preconditions.checkState(StrUtil.isNotBlank(bankShortName), ResManager.loadKDString("银行简码 bankShortName 不能为空","BankBundleManager_3","ebg-aqap-common"));
                        Preconditions.checkState(StrUtil.isNotBlank(bankVersionID), String.format(ResManager.loadKDString("银行插件:%s银行版本简码 bankVersionID 不能为空","BankBundleManager_21","ebg-aqap-common"),bankVersionID));
                        Preconditions.checkState(CheckUtil.checkNumberWord(bankVersionID), ResManager.loadKDString("银行版本简码 bankVersionID 必须为字母或者数字","BankBundleManager_6","ebg-aqap-common"));
                        Preconditions.checkState(CheckUtil.checkNumberWord(bankShortName), String.format(ResManager.loadKDString("银行插件:%s银行简码 bankShortName 必须为字母或者数字","BankBundleManager_22","ebg-aqap-common"),bankVersionID));
                        Preconditions.checkNotNull(keyNames, String.format(ResManager.loadKDString("银行插件:%s银行别名不能为 null","BankBundleManager_23","ebg-aqap-common"),bankVersionID));
                        Preconditions.checkState(StrUtil.isNotBlank(bankName), String.format(ResManager.loadKDString("银行插件:%s银行名不能为空","BankBundleManager_24","ebg-aqap-common"),bankVersionID));

                        List<Class<? extends IBankService>> bizImplClasses = bankMetaDataCollector.getBizImplClasses();
                        Preconditions.checkNotNull(bizImplClasses, String.format(ResManager.loadKDString("银行插件:%s业务实现接口不能为 null","BankBundleManager_25","ebg-aqap-common"),bankVersionID));
                        // A plug-in must bring at least one implementation class; an empty list is
                        // rejected just like null.
                        Preconditions.checkState(!bizImplClasses.isEmpty(), String.format(ResManager.loadKDString("银行插件:%s业务实现接口不能为空","BankBundleManager_26","ebg-aqap-common"),bankVersionID));

                        // Missing login configs and a null property config are only logged here;
                        // neither one rejects the plug-in.
                        List<BankLoginConfig> bankLoginConfigs = bankMetaDataCollector.getBankLoginConfig();
                        if (Objects.isNull(bankLoginConfigs) || bankLoginConfigs.isEmpty()) {
                            logger.info("银行插件 : {} 没有定义连接银行需要的参数", bankVersionID);
                        }
                        PropertyConfig propertyConfig = bankMetaDataCollector.getPropertyConfig();
                        if (Objects.isNull(propertyConfig)) {
                            logger.info("银行插件 : {} 返回的插件配置为 null", bankVersionID);
                        }
                        // Registers the main version and then every extension version of this
                        // collector.
                        dealBankMetaDataCollector(bankMetaDataCollector);
                    } catch (Throwable t) {
                        logger.error("银行插件加载失败", t);
                        infoIterator.remove();
                    }
                } else {
                    infoIterator.remove();
                }
            }
        }

        logger.info("业务接口个数 : {}", bizMetas.size());
        bizMetas.forEach(meta -> logger.info(meta.getBizInterface().getName()));
        logger.info("系统接口个数 : {}", sysMetas.size());
        sysMetas.forEach(meta -> logger.info(meta.toString()));

        // Counts surviving collectors, not versions; a collector with extension meta infos
        // registers several IDs, so this number can be smaller than the keys logged next.
        logger.info("找到 {} 个银行插件实现", Objects.nonNull(bankMetaDataCollectorList) ? bankMetaDataCollectorList.size() : 0);
        bankVersionMap.keySet().forEach(logger::info);
        logger.info("初始化完成...");
    }

    /**
     * Every meta's interface is appended to bizInterfaceList whatever the collector type. The
     * whole list then goes to bizMetas for BIZ collectors and to sysMetas otherwise. A null meta
     * or interface throws outside init's try block and so aborts init. A null list from the
     * collector is skipped.
     */
    private void dealAtomicBizMetaCollector(AtomicBizMetaCollector atomicBizMetaCollector) {
        List<AtomicBizMeta> atomicBizMetas = atomicBizMetaCollector.getAtomicBizMeta();
        if (Objects.nonNull(atomicBizMetas)) {
            atomicBizMetas.forEach(meta -> {
                Preconditions.checkNotNull(meta, ResManager.loadKDString("接口元信息对象 AtomicBizMeta 不能为空","BankBundleManager_11","ebg-aqap-common"));
                Preconditions.checkNotNull(meta.getBizInterface(), ResManager.loadKDString("接口元信息中 业务接口 不能为空","BankBundleManager_12","ebg-aqap-common"));
                bizInterfaceList.add(meta.getBizInterface());
            });
            if (AtomicMetaType.BIZ == atomicBizMetaCollector.type()) {
                bizMetas.addAll(atomicBizMetas);
            } else {
                sysMetas.addAll(atomicBizMetas);
            }
        }
    }

    /**
     * The main meta info and each extension meta info are registered against the same collector,
     * so they share its implementation classes, configs and property config.
     */
    private void dealBankMetaDataCollector(
            BankMetaDataCollector bankMetaDataCollector) {
        BankVersionMetaInfo bankVersionMetaInfo = bankMetaDataCollector.getBankVersionMetaInfo();
        dealBankMetaDataCollector(bankMetaDataCollector, bankVersionMetaInfo);
        List<BankVersionMetaInfo> bankVersionMetaInfos = bankMetaDataCollector.getBankVersionExtMetaInfos();
        if (bankVersionMetaInfos != null && bankVersionMetaInfos.size() > 0) {
            for (BankVersionMetaInfo info : bankVersionMetaInfos){
                dealBankMetaDataCollector(bankMetaDataCollector, info);
            }
        }
    }

    /**
     * Registers one version ID. If the ID was registered before, by another collector or an
     * extension entry, it merges into the existing BankVersion rather than starting over.
     */
    private void dealBankMetaDataCollector(
            BankMetaDataCollector bankMetaDataCollector, BankVersionMetaInfo bankVersionMetaInfo) {
        // 获取银行插件收集器的银行简码、版本简码
        String bankShortName = bankVersionMetaInfo.getBankShortName();
        String bankVersionID = bankVersionMetaInfo.getBankVersionID();
        // 收集银行别名 和 后台接口实现类
        List<String> keyNames = bankVersionMetaInfo.getKeyNames();
        List<Class<? extends IBankService>> bizImplClasses = bankMetaDataCollector.getBizImplClasses();

        List<Class<? extends IBankBatchSeqIDCreator>> batchSeqIDClasses = bankMetaDataCollector.getBatchSeqIDClasses();
        List<Class<? extends IBankDetailSeqIDCreator>> detailSeqIDClasses = bankMetaDataCollector.getDetailSeqIDClasses();

        // getBankLoginConfig is called with a thread context that carries this version ID, so a
        // collector can return different login configs per version. destroy then clears the
        // context for this thread.
        EBContext context = new EBContext();
        context.setBankVersionID(bankVersionID);
        EBContext.setContext(context);
        List<BankLoginConfig> bankLoginConfigs = bankMetaDataCollector.getBankLoginConfig();
        EBContext.destroy();
        List<BankConfig> bankConfigs = bankMetaDataCollector.getBankConfig();

        // 插件收集器 收集插件配置
        PropertyConfig propertyConfig = bankMetaDataCollector.getPropertyConfig();
        if (Objects.nonNull(propertyConfig)) {
            propertyConfig.setBankVersionID(bankVersionID);
        }

        // Merge rule for a repeated version ID: configs stored earlier are kept first, and a new
        // config is added only if no stored config has the same bankConfigId, ignoring case. For
        // example, stored [A] plus new [a, B] gives [A, B].
        List<BankLoginConfig> tempBankLoginConfigs = new ArrayList<>(16);
        if (bankVersionMapConfig.containsKey(bankVersionID)) {
            tempBankLoginConfigs.addAll(bankVersionMapConfig.get(bankVersionID));
            for (BankLoginConfig config : bankLoginConfigs) {
                boolean isRepeat = false;
                for (BankLoginConfig tempConfig : tempBankLoginConfigs) {
                    if (tempConfig.getKey().getBankConfigId().equalsIgnoreCase(config.getKey().getBankConfigId())) {
                        isRepeat = true;
                        break;
                    }
                }
                if (!isRepeat) {
                    tempBankLoginConfigs.add(config);
                }
            }
        } else {
            tempBankLoginConfigs.addAll(bankLoginConfigs);
        }

        bankVersionMapConfig.put(bankVersionID, tempBankLoginConfigs);
        // Unlike the login configs, bank configs are not merged; the latest registration of a
        // version ID replaces the earlier list.
        bankPwdCertMapConfig.put(bankVersionID, bankConfigs);
        if (Objects.nonNull(propertyConfig)) {
            globalPropertyConfig.registryPropertyConfig(propertyConfig);
        }

        // Reusing the stored BankVersion keeps its implMap for the merge below. Every scalar field
        // set next is overwritten by this latest registration.
        BankVersion bankVersion = new BankVersion();
        if (bankVersionMap.containsKey(bankVersionID)) {
            bankVersion = bankVersionMap.get(bankVersionID);
        }
        bankVersion.setBankLoginConfigs(tempBankLoginConfigs);
        bankVersion.setBankConfigs(bankConfigs);
        bankVersion.setBankVersionID(bankVersionID);
        bankVersion.setBankName(bankVersionMetaInfo.getBankName());
        bankVersion.setBankVersionMetaInfo(bankVersionMetaInfo);
        bankVersion.setConcurrentCount(bankVersionMetaInfo.getConcurrentCount());
        bankVersion.setBizImplClasses(bizImplClasses);
        bankVersion.setBatchSeqIDClasses(batchSeqIDClasses);
        bankVersion.setDetailSeqIDClasses(detailSeqIDClasses);
        bankVersion.setPropertyConfig(propertyConfig);
        bankVersion.setBankVersionName(bankVersionMetaInfo.getBankVersionName());
        bankVersion.setAvailable(true);
        bankVersion.setShowInJdy(bankMetaDataCollector.showInJdy());
        bankVersion.setBankPropertyFunItems(bankMetaDataCollector.getBankPropertyFunItems());
        bankVersion.setDetailSupportMultiCurrency(bankMetaDataCollector.isDetailSupportMultiCurrency());
        // Sort number is looked up by bank short name; banks missing from SortNum.sortNumMap get
        // 9999.
        Integer sortNum = SortNum.sortNumMap.get(bankVersionMetaInfo.getBankShortName());
        bankVersion.setSortNum(sortNum != null ? sortNum : 9999);
        // An empty rule map yields "" and skips the log line; a non-empty one yields the hex
        // digest built by serialize.
        bankVersion.setDetailUniqueVersion(buildDetailUniqueVersion(bankMetaDataCollector.getDetailUniqueRule()));
        if (StringUtils.isNotEmpty(bankVersion.getDetailUniqueVersion())) {
            logger.info("{}的银行主键版本为：{}", bankVersion.getBankVersionID(), bankVersion.getDetailUniqueVersion());
        }
        // Continues the implMap of an earlier registration of the same ID, so classes from several
        // registrations accumulate.
        Map<Class<? extends IBankServiceDesc>, List<Class<? extends IBankService>>> implMap;
        if (bankVersion.getImplMap() != null) {
            implMap = bankVersion.getImplMap();
        } else {
            implMap = Maps.newHashMap();
        }

        // Each implementation class is filed under every known interface it is assignable to. For
        // example, class X implementing I1 and I2 gives {I1:[X], I2:[X]}. List order follows
        // bizInterfaceList and then bizImplClasses. That order matters, because getImplOrNull and
        // the match fallbacks pick the first entry.
        bizInterfaceList.forEach(bizInterface -> bizImplClasses.forEach(implClass1 -> {
            if (bizInterface.isAssignableFrom(implClass1)) {
                if (implMap.containsKey(bizInterface)) {
                    List<Class<? extends IBankService>> implList = implMap.get(bizInterface);
                    implList.add(implClass1);
                } else {
                    List<Class<? extends IBankService>> implList = Lists.newArrayList();
                    implList.add(implClass1);
                    implMap.put(bizInterface, implList);
                }
            }
        }));
        bankVersion.setImplMap(implMap);

        bankVersionMap.put(bankVersionID, bankVersion);
        // Versions are grouped by short name. An existing Bank gains this meta info's keywords and
        // version, while name and description come only from the first registration.
        if (bankMap.containsKey(bankShortName)) {
            Bank bank = bankMap.get(bankShortName);
            bank.addBankNameKeyWord(keyNames);
            bank.addBankVersion(bankVersion);
        } else {
            Bank bank = new Bank();
            bank.setBankName(bankVersionMetaInfo.getBankName());
            bank.setBankShortName(bankShortName);
            bank.setBankDescription(bankVersionMetaInfo.getDescription());
            bank.setBankNameKeyWords(keyNames);
            bank.addBankVersion(bankVersion);
            bankMap.put(bankShortName, bank);
        }
        // 单例模式 根据实现类构造实例
        for (List<Class<? extends IBankService>> implClassList : implMap.values()) {
            for (Class<? extends IBankService> implClass : implClassList) {
                if (!bizImplClass2Impl.containsKey(implClass)) {
                    IBankService impl = null;
                    try {
                        impl = implClass.newInstance();
                        bizImplClass2Impl.putIfAbsent(implClass, impl);
                    } catch (Exception e) {
                        logger.error("业务实现类，实例化失败", e);
                    }
                }
            }
        }
    }

    /**
     * Empty rules give ""; otherwise the map goes through serialize. For the result to be the
     * same, the same rules must be in the same iteration order.
     */
    public static String buildDetailUniqueVersion(Map<String, String> map) {

        if (map.isEmpty()) {
            return "";
        }
        return serialize(map);
    }

    /**
     * Pipeline: Gson JSON, then UTF-8 bytes, then gzip, then Base64, all into one byte buffer. The
     * bytes are then digested with Coder.encryptMD5 and rendered by Coder.bufferToHex. Gson writes
     * map entries in iteration order, so equal content iterated in a different order gives a
     * different string.
     */
    public static String serialize(Object object) {

        ByteArrayOutputStream byteaOut = new ByteArrayOutputStream();
        GZIPOutputStream gzipOut = null;
        try {
            gzipOut = new GZIPOutputStream(new Base64OutputStream(byteaOut));
            gzipOut.write(new Gson().toJson(object).getBytes(StandardCharsets.UTF_8));

        } catch (final Exception ex) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行主键版本号生成失败！",
                    "BankBundleManager_13","ebg-aqap-common"), ex);
        } finally {
            // Closing the gzip stream writes its trailer and flushes the Base64 stream into
            // byteaOut. That is why the digest is taken only after this finally block.
            if (gzipOut != null) {
                try {
                    gzipOut.close();
                } catch (final IOException e) {
                    // ignore
                }
            }
        }
        try {
            return Coder.bufferToHex(Coder.encryptMD5(byteaOut.toByteArray()));
        } catch (final Exception ex) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行主键版本号生成失败！！",
                    "BankBundleManager_14","ebg-aqap-common"), ex);
        }
    }

    /**
     * Static access to the Spring bean for callers that are not injected; it needs a started
     * Spring context.
     */
    public static BankBundleManager getInstance() {
        return SpringContextUtil.getBean(BankBundleManager.class);
    }

    /**
     * 根据版本ID，返回银行简码
     */
    public String getBankShortName(String bankVersionId) {
        // Linear scan over every bank's versions comparing IDs ignoring case, unlike the map
        // lookups elsewhere, which are case-sensitive. Returns the bankMap key, or null when
        // nothing matches.
        for (Map.Entry<String, Bank> entry : bankMap.entrySet()) {
            Bank bank = entry.getValue();
            List<BankVersion> versions = bank.getBankVersions();
            for (BankVersion version : versions) {
                if (version.getBankVersionID().equalsIgnoreCase(bankVersionId)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * 根据版本ID获取原子业务的实现
     */
    public <T extends IBankService> T getImpl(String bankVersionID, Class<T> bizInterface,
                                              Object request) {
        // Unknown version throws. If no class implements the interface, it returns null only for
        // names in ALLOW_NULL_IMPL_LIST and throws otherwise. Otherwise the private selector
        // chooses among the classes using the request. The cast to T is unchecked.
        if (bankVersionMap.containsKey(bankVersionID)) {
            BankVersion bankVersion = bankVersionMap.get(bankVersionID);
            List<Class<? extends IBankService>> implClassList = bankVersion.getImplMap().get(bizInterface);
            if (Objects.isNull(implClassList) || implClassList.isEmpty()) {
                if (!ALLOW_NULL_IMPL_LIST.contains(bizInterface.getSimpleName())) {
                    throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("bankVersionID:%1$s 银行不支持该业务接口%2$s","BankBundleManager_27","ebg-aqap-common"),
                            bankVersionID, bizInterface.getSimpleName()));
                } else {
                    return null;
                }
            }
            return (T) getImpl(bizInterface, implClassList, request);
        }
        throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("不支持的 bankVersionID：%s","BankBundleManager_28","ebg-aqap-common"), bankVersionID));
    }

    /**
     * Same checks as the request-taking getImpl, but returns the class list itself. That list is
     * the one held in implMap, so changes to it alter the registry.
     */
    public List<Class<? extends IBankService>> getImpl(String bankVersionID, Class<?> bizInterface) {
        if (bankVersionMap.containsKey(bankVersionID)) {
            BankVersion bankVersion = bankVersionMap.get(bankVersionID);
            List<Class<? extends IBankService>> implClassList = bankVersion.getImplMap().get(bizInterface);
            if (Objects.isNull(implClassList) || implClassList.isEmpty()) {
                if (!ALLOW_NULL_IMPL_LIST.contains(bizInterface.getSimpleName())) {
                    throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("bankVersionID:%1$s 银行不支持该业务接口%2$s","BankBundleManager_27","ebg-aqap-common"),
                            bankVersionID, bizInterface.getSimpleName()));
                } else {
                    return null;
                }
            }
            return implClassList;
        }
        throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("不支持的 bankVersionID：%s","BankBundleManager_28","ebg-aqap-common"), bankVersionID));
    }

    /**
     * 根据版本ID，获取 BankMetaDataCollector 对象
     */
    public <T extends BankMetaDataCollector> T getBankMetaDataCollectorImpl(String bankVersionID) {
        // Returns null unless init registered the ID. It then scans the surviving collectors,
        // comparing the ID ignoring case against each main and extension meta info, and returns
        // the first collector found. The shared buffer is cleared for each collector.
        if (bankVersionMap.containsKey(bankVersionID)) {
            BankMetaDataCollector impl = null;
            List<BankVersionMetaInfo> bankVersionExtMetaInfos = new ArrayList<>(16);
            for (BankMetaDataCollector metaDataCollector : bankMetaDataCollectorList) {
                bankVersionExtMetaInfos.clear();
                if (metaDataCollector.getBankVersionMetaInfo() != null) {
                    bankVersionExtMetaInfos.add(metaDataCollector.getBankVersionMetaInfo());
                }
                if (metaDataCollector.getBankVersionExtMetaInfos() != null) {
                    bankVersionExtMetaInfos.addAll(metaDataCollector.getBankVersionExtMetaInfos());
                }
                for (BankVersionMetaInfo bankVersionMetaInfo : bankVersionExtMetaInfos) {
                    if (bankVersionID.equalsIgnoreCase(bankVersionMetaInfo.getBankVersionID())) {
                        impl = metaDataCollector;
                        return (T) impl;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lenient version of getImpl: an unknown ID or missing implementation gives null instead of an
     * exception. It passes a null request, so when several classes exist, routing and matching run
     * against null.
     */
    public <T extends IBankService> T getSyncAccountImpl(String bankVersionID, Class<T> bizInterface) {
        if (bankVersionMap.containsKey(bankVersionID)) {
            BankVersion bankVersion = bankVersionMap.get(bankVersionID);
            List<Class<? extends IBankService>> implClassList = bankVersion.getImplMap().get(bizInterface);
            if (Objects.isNull(implClassList) || implClassList.isEmpty()) {
                return null;
            }
            return (T) getImpl(bizInterface, implClassList, null);
        }
        return null;
    }

    /**
     * 根据版本ID和类名，返回指定的业务实现
     */
    public <T extends IBankService> T getImplByClassName(String bankVersionID,
                                                         Class<T> bizInterface,
                                                         String implClassName) {
        // The class name is required and is compared with each class's fully qualified name,
        // ignoring case. When no class has that name, the same "interface not supported" exception
        // as an empty list is thrown. The result is the cached shared instance.
        if (implClassName == null) {
            throw EBExceiptionUtil.preCheckException(
            		String.format(ResManager.loadKDString("bankVersionID：%s的接口实现类为空，请通过日志检查","BankBundleManager_29","ebg-aqap-common"), bankVersionID));
        }
        if (bankVersionMap.containsKey(bankVersionID)) {
            BankVersion bankVersion = bankVersionMap.get(bankVersionID);
            List<Class<? extends IBankService>> implClassList = bankVersion.getImplMap().get(bizInterface);
            if (Objects.isNull(implClassList) || implClassList.isEmpty()) {
                throw EBExceiptionUtil.preCheckException(String.format(ResManager
                        .loadKDString("bankVersionID:%1$s 银行不支持该业务接口%2$s","BankBundleManager_27","ebg-aqap-common"),
                        bankVersionID, bizInterface.getSimpleName()));
            }
            Class<? extends IBankService> implClass = null;
            implClass = implClassList
                    .stream()
                    .filter(impl -> impl.getName().equalsIgnoreCase(implClassName))
                    .findFirst()
                    .orElseThrow(() -> EBExceiptionUtil.preCheckException(String.format(
                    ResManager.loadKDString("bankVersionID:%1$s 银行不支持该业务接口%2$s","BankBundleManager_27","ebg-aqap-common"),
                    bankVersionID, bizInterface.getSimpleName())));
            return (T) getImpl(implClass);
        }
        throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("不支持的 bankVersionID：%s","BankBundleManager_28","ebg-aqap-common"), bankVersionID));
    }

    /**
     * 根据版本ID获取原子业务的实现，没有实现时返回 null
     */
    public <T extends IBankServiceDesc> T getImplOrNull(String bankVersionID, Class<T> bizInterface) {
        // Takes the first listed class and skips routing and request matching; only an unknown
        // version ID throws.
        if (bankVersionMap.containsKey(bankVersionID)) {
            BankVersion bankVersion = bankVersionMap.get(bankVersionID);
            List<Class<? extends IBankService>> implClassList = bankVersion.getImplMap().get(bizInterface);
            if (Objects.isNull(implClassList) || implClassList.isEmpty()) {
                return null;
            }
            return (T) getImpl(implClassList.get(0));
        }
        throw EBExceiptionUtil.preCheckException(String.format(
                ResManager.loadKDString("不支持的 bankVersionID：%s","BankBundleManager_28","ebg-aqap-common"), bankVersionID));
    }

    /**
     * Builds a new instance on every call from the first listed class; this class is not cached.
     * If construction fails, the error is logged and null is returned.
     */
    public <T extends IBankServiceDesc> T getBatchSeqIdImplOrNull(String bankVersionID) {
        if (bankVersionMap.containsKey(bankVersionID)) {
            BankVersion bankVersion = bankVersionMap.get(bankVersionID);
            List<Class<? extends IBankBatchSeqIDCreator>> implClassList = bankVersion.getBatchSeqIDClasses();
            if (Objects.isNull(implClassList) || implClassList.isEmpty()) {
                return null;
            }
            IBankBatchSeqIDCreator impl = null;
            try {
                impl = implClassList.get(0).newInstance();
            } catch (Exception e) {
                logger.error("业务实现类，实例化失败", e);
            }
            return (T)impl;
        }
        throw EBExceiptionUtil.preCheckException(String.format(
                ResManager.loadKDString("不支持的 bankVersionID：%s","BankBundleManager_28","ebg-aqap-common"), bankVersionID));
    }

    /**
     * Same rules as getBatchSeqIdImplOrNull, applied to the detail sequence creator classes.
     */
    public <T extends IBankServiceDesc> T getDetailSeqIdImplOrNull(String bankVersionID) {
        if (bankVersionMap.containsKey(bankVersionID)) {
            BankVersion bankVersion = bankVersionMap.get(bankVersionID);
            List<Class<? extends IBankDetailSeqIDCreator>> implClassList = bankVersion.getDetailSeqIDClasses();
            if (Objects.isNull(implClassList) || implClassList.isEmpty()) {
                return null;
            }
            IBankDetailSeqIDCreator impl = null;
            try {
                impl = implClassList.get(0).newInstance();
            } catch (Exception e) {
                logger.error("业务实现类，实例化失败", e);
            }
            return (T)impl;
        }
        throw EBExceiptionUtil.preCheckException(String.format(
                ResManager.loadKDString("不支持的 bankVersionID：%s","BankBundleManager_28","ebg-aqap-common"), bankVersionID));
    }


    /**
     * 根据银行版本ID获取银行连接配置
     */
    public List<BankLoginConfig> getBankLoginConfig(String bankVersionID) {
        // Returns the merged login configs, or null for an unknown ID.
        return bankVersionMapConfig.get(bankVersionID);
    }

    /**
     * 根据银行版本ID获取银行配置
     */
    public List<BankConfig> getBankConfig(String bankVersionID) {
        // Returns the list from the latest registration, or null for an unknown ID.
        return bankPwdCertMapConfig.get(bankVersionID);
    }

    /**
     * 根据实现类返回业务实现对象，单例模式
     */
    public IBankService getImpl(Class<? extends IBankService> implClass) {
        // Cache hit returns the shared instance; a miss builds one with the no-arg constructor and
        // stores it with putIfAbsent.
        if (bizImplClass2Impl.containsKey(implClass)) {
            return bizImplClass2Impl.get(implClass);
        } else {
            IBankService impl = null;
            try {
                impl = implClass.newInstance();
            } catch (Exception e) {
                logger.error("业务实现类，实例化失败", e);
            }
            bizImplClass2Impl.putIfAbsent(implClass, impl);
            return impl;
        }
    }

    /**
     * Checks only the first non-null criterion, in this order: subBiz, use, explanation, extData.
     * For example, a route with both subBizMatchValue and useMatchValue set is tested on
     * subBizType alone. extData is a JSON array whose entries must all match. A route with no
     * criteria matches every request. Request fields are read by name through FieldUtils.
     */
    private boolean routeMatch(Object request, BankInterfaceRoute route) {
        boolean result = true;
        if (Objects.nonNull(route.getSubBizMatchValue())) {
            result = result && RouteMatchType.getMatchType(route.getSubBizMatchType())
                    .match(route.getSubBizMatchValue(), FieldUtils.getFieldValue(request, "subBizType"));
        } else if (Objects.nonNull(route.getUseMatchValue())) {
            result = result && RouteMatchType.getMatchType(route.getUseMatchType())
                    .match(route.getUseMatchValue(), FieldUtils.getFieldValue(request, "use"));
        } else if (Objects.nonNull(route.getExplanationMatchValue())) {
            result = result && RouteMatchType.getMatchType(route.getExplanationMatchType())
                    .match(route.getExplanationMatchValue(), FieldUtils.getFieldValue(request, "explanation"));
        } else if (Objects.nonNull(route.getExtData())) {
            List<RouteMeta> routeMetas = JsonUtil.json2Array(route.getExtData(), RouteMeta.class);
            for (RouteMeta meta : routeMetas) {
                result = result && RouteMatchType.getMatchType(meta.getMatchType())
                        .match(meta.getMatchFieldValue(), FieldUtils.getFieldValue(request, meta.getMatchFieldName()));
            }
        }
        return result;
    }

    /**
     * A single class is returned without routing or checking the request. With several classes,
     * the route is looked up by the customID and bankVersionID in the thread's EBContext, not by a
     * caller argument. The route's class is used if the route matches and that class is in the
     * list, ignoring case. Otherwise the first customised class whose match accepts the request
     * wins, then the first class that matches at all. If none matches, it throws. The fallbacks
     * instantiate classes in list order as they test them.
     */
    private IBankService getImpl(Class<?> interfaceClass, List<Class<? extends IBankService>> implClassList,
                                 Object request) {
        if (implClassList.size() == 1) {
            return getImpl(implClassList.get(0));
        } else {
            String customID = EBContext.getContext().getCustomID();
            String bankVersionID = EBContext.getContext().getBankVersionID();
            BankInterfaceRoute route = routeService.getRoute(customID, bankVersionID, interfaceClass.getName());
            IBankService impl = null;
            if (Objects.nonNull(route) && routeMatch(request, route)) {
                impl = implClassList.stream()
                        .filter(implClass -> implClass.getName().equalsIgnoreCase(route.getClassName()))
                        .findFirst()
                        .map(this::getImpl)
                        .orElse(null);
            }
            if (Objects.isNull(impl)) {
                checkMatchParameterType(interfaceClass, request);
                Optional<IBankService> customOptional = implClassList.stream()
                        .map(this::getImpl)
                        .filter(implClassObj -> implClassObj.isCustomed() && implClassObj.match(request))
                        .findFirst();
                if (customOptional.isPresent()) {
                    impl = customOptional.get();
                } else {
                    impl = implClassList.stream()
                            .map(this::getImpl)
                            .filter(implClassObj -> implClassObj.match(request))
                            .findFirst()
                            .orElseThrow(() -> EBExceiptionUtil.preCheckException(
                                    ResManager.loadKDString("没有匹配的业务实现类","BankBundleManager_18","ebg-aqap-common")));
                }
            }
            return impl;
        }
    }

    /**
     * Takes the first public method named "match" found on the interface, ignoring case and
     * including inherited ones, and requires the request to be an instance of its first parameter
     * type. getMethods returns methods in no fixed order, so with overloads the method checked is
     * not fixed. If there is no such method, nothing is checked.
     */
    private void checkMatchParameterType(Class<?> interfaceClass, Object request) {
        Method[] methods = interfaceClass.getMethods();
        String methodName = "match";
        Method matchMethod = null;
        for (Method method : methods) {
            if (methodName.equalsIgnoreCase(method.getName())) {
                matchMethod = method;
                break;
            }
        }
        if (matchMethod != null) {
            Class<?> parameterType = matchMethod.getParameterTypes()[0];
            Preconditions.checkArgument(parameterType.isInstance(request),
                    String.format(ResManager.loadKDString("传入的参数类型不正确,预期 %s","BankBundleManager_30","ebg-aqap-common"),
                            parameterType.getSimpleName())
                            +
                            String.format(ResManager.loadKDString(", 实际 %s","BankBundleManager_31","ebg-aqap-common"),
                                    request.getClass().getSimpleName())
            );
        }
    }

    /**
     * Reads keyNames from the meta info stored by the latest registration of this ID; an unknown
     * ID gives a new empty list rather than null.
     */
    public List<String> getBankKeyWords(String bankVersionID) {
        BankVersion bankVersion = bankVersionMap.get(bankVersionID);
        if (Objects.nonNull(bankVersion))
            return bankVersion.getBankVersionMetaInfo().getKeyNames();
        else
            return Lists.newArrayList();
    }

    /**
     * Unknown IDs yield an empty string rather than null.
     */
    public String getBankVersionName(String bankVersionID) {
        BankVersion bankVersion = bankVersionMap.get(bankVersionID);
        if (Objects.nonNull(bankVersion))
            return bankVersion.getBankVersionName();
        else
            return "";
    }

    /**
     * Returns the map's live values view, not a copy.
     */
    public Collection<Bank> getBanks() {
        return bankMap.values();
    }

    public Collection<BankVersion> getBankVersions() {
        return bankVersionMap.values();
    }

    /**
     * Returns the internal list populated by init, not a copy.
     */
    public List<AtomicBizMeta> getBizMetas() {
        return bizMetas;
    }
}
