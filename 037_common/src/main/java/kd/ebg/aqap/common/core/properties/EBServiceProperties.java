/*
 * Holds the service's tunable settings, which Spring Boot binds from properties under the
 * ebservice prefix and registers as a bean. Most values have defaults in their field initialisers,
 * so a property that is absent keeps its default. The nested Fabric, Cluster and DubboProp groups
 * hold connection-style settings. Getters and setters marked @ManagedOperation are also exposed as
 * JMX operations through @ManagedResource, so those values can be read or changed on the live bean
 * at runtime. The other values change only through binding or direct calls.
 */
package kd.ebg.aqap.common.core.properties;

import com.alibaba.fastjson.JSONObject;

import kd.ebg.aqap.common.core.constant.EBConstant;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.utils.string.StrUtil;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.stereotype.Component;

/**
 * ebservice使用的配置
 *
 */
@ConfigurationProperties(prefix = "ebservice")
@Component
@ManagedResource
public class EBServiceProperties {
    /**
     * Fetches this bean from the Spring context through SpringContextUtil, for code that does not
     * get it injected.
     */
    public static EBServiceProperties getInstance() {
        return SpringContextUtil.getBean(EBServiceProperties.class);
    }

    /**
     * 工作机器ID，默认0
     */
    private int workerID = 0;

    public int getWorkerID() {
        return workerID;
    }

    public void setWorkerID(int workerID) {
        this.workerID = workerID;
    }

    /**
     * dataCenterID is declared further down, next to detailSyncDays; like workerID it defaults to
     * 0 and is not exposed over JMX.
     */
    public int getDataCenterID() {
        return dataCenterID;
    }

    public void setDataCenterID(int dataCenterID) {
        this.dataCenterID = dataCenterID;
    }

    private int dataCenterID = 0;
    /**
     * 获取多少天的明细，默认3天
     */
    private int detailSyncDays = 3;
    /**
     * 监控定时发送周期
     */
    private int monitorPeriod;
    /**
     * 监控数据上报的key
     */
    private String monitorKey = "eb_application.metrics";
    /**
     * 事件处理器配置文件位置
     */
    private String handlerConfigFile = "./config/handler.json";
    /**
     * 事件处理器配置文件编码
     */
    private String handlerConfigFileCharset = EBConstant.ENCODING;
    /**
     * 允许最大事件数
     */
    private int eventMaxSize = 100;
    /**
     * 允许事件处理线程数
     */
    private int eventThreadSize = 2;
    /**
     * 是否CA报文方式，默认false(false表示非CA方式)
     */
    private boolean ca;
    /**
     * 是否token校验，默认false(false表示非token验证模式)
     */
    private boolean tokenAuth;
    /**
     * 是否加签，默认false
     */
    private boolean paySign;
    /**
     * 网关请求时间限制(ms)
     */
    private long timeLimit;
    /**
     * 是否校验网关请求时间限制
     */
    private boolean timeLimitCheck;
    /**
     * 最大容忍系统时钟不一致的时间差(ms)，默认2000
     */
    private long timeTolerate =2000L;


    /**
     * rpc配置
     */
    private DubboProp dubbo;
    /**
     * 分类账注册中心
     */
    private Fabric fabric = new Fabric();
    /**
     * 认证缓存过期时间,默认1201秒,以秒为单位
     */
    private long authExpire = 1201L;
    /**
     * 明细缓存时间,默认30秒,以秒为单位
     */
    private long detailExpire = 30L;
    /**
     * 明细分页缓存时间,默认1800秒（半小时）,以秒为单位
     */
    private long detailPagingExpire = 1800L;
    /**
     * 明细同步周期的缓存时间,默认300秒,以秒为单位
     */
    private long detailSyncPeriodExpire = 300L;
    /**
     * 明细同步等待锁时间,默认90秒,以秒为单位
     */
    private long detailWaittingLock = 90L;
    /**
     * 公钥缓存时间,默认300秒,以秒为单位
     */
    private long publicKeyExpire = 300L;
    /**
     * 银行币种代码缓存时间,默认10秒,以秒为单位
     */
    private long bankCurrencyExpire = 10L;
    /**
     * ISO币种代码缓存时间,默认10秒,以秒为单位
     */
    private long isoCurrencyExpire = 10L;
    /**
     * 集群配置
     */
    private Cluster cluster;

    /**
     * Exposed over JMX so the lock wait for detail sync can be changed on the running bean; the
     * value is in seconds, default 90.
     */
    @ManagedOperation
    public long getDetailWaittingLock() {
        return detailWaittingLock;
    }

    /**
     * Takes a boxed Long, unlike the other setters, and unboxes it into the primitive field, so a
     * null argument throws NullPointerException.
     */
    @ManagedOperation
    public void setDetailWaittingLock(Long detailWaittingLock) {
        this.detailWaittingLock = detailWaittingLock;
    }

    /**
     * Named getPaySign rather than isPaySign; paySign stays false until it is bound or set.
     */
    @ManagedOperation
    public boolean getPaySign() {
        return paySign;
    }

    @ManagedOperation
    public void setPaySign(boolean paySign) {
        this.paySign = paySign;
    }

    /**
     * Settings group bound from ebservice.fabric.*. The outer field starts as an empty instance,
     * so getFabric is non-null unless setFabric(null) is called, while the group's own fields
     * start as null or false.
     */
    public static class Fabric {
        private boolean fabricSign;

        /**
         * Base and endpoint URLs are kept as separate strings, with no validation or joining in
         * this class.
         */
        private String fabricBaseUrl;
        private String fabricAuthUrl;
        private String fabricPutUrl;
        private String fabricValidateUrl;
        /**
         * The login and password are held as plain strings and returned as they are by their
         * getters.
         */
        private String fabricLogin;
        private String fabricPass;

        public boolean isFabricSign() {
            return fabricSign;
        }

        public void setFabricSign(boolean fabricSign) {
            this.fabricSign = fabricSign;
        }

        public String getFabricBaseUrl() {
            return fabricBaseUrl;
        }

        public void setFabricBaseUrl(String fabricBaseUrl) {
            this.fabricBaseUrl = fabricBaseUrl;
        }

        public String getFabricAuthUrl() {
            return fabricAuthUrl;
        }

        public void setFabricAuthUrl(String fabricAuthUrl) {
            this.fabricAuthUrl = fabricAuthUrl;
        }

        public String getFabricPutUrl() {
            return fabricPutUrl;
        }

        public void setFabricPutUrl(String fabricPutUrl) {
            this.fabricPutUrl = fabricPutUrl;
        }

        public String getFabricValidateUrl() {
            return fabricValidateUrl;
        }

        public void setFabricValidateUrl(String fabricValidateUrl) {
            this.fabricValidateUrl = fabricValidateUrl;
        }

        public String getFabricLogin() {
            return fabricLogin;
        }

        public void setFabricLogin(String fabricLogin) {
            this.fabricLogin = fabricLogin;
        }

        public String getFabricPass() {
            return fabricPass;
        }

        public void setFabricPass(String fabricPass) {
            this.fabricPass = fabricPass;
        }
    }

    /**
     * Host, port and resource for cluster mode; port defaults to 0 and the strings to null.
     */
    public static class Cluster {
        private String host;
        private int port;
        private String resource;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getResource() {
            return resource;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }
    }


    /**
     * Group and version for the RPC layer, bound from ebservice.dubbo.*. Unlike fabric, the outer
     * dubbo field starts as null, so getDubbo returns null when nothing is configured.
     */
    public static class DubboProp {
        private String group;
        /**
         * Independent of EBConstant.version; this value comes only from configuration.
         */
        private String version;


        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

    }

    /**
     * JMX-exposed toggle for CA message mode; a change at runtime affects only code that calls
     * getCa after the change.
     */
    @ManagedOperation
    public boolean getCa() {
        return ca;
    }
    @ManagedOperation
    public void setCa(boolean ca) {
        this.ca = ca;
    }
    /**
     * A plain int with no range check, so zero or negative day counts are stored as given.
     */
    @ManagedOperation
    public int getDetailSyncDays() {
        return detailSyncDays;
    }
    @ManagedOperation
    public void setDetailSyncDays(int detailSyncDays) {
        this.detailSyncDays = detailSyncDays;
    }
    /**
     * monitorPeriod has no initialiser, so it is 0 until it is configured.
     */
    @ManagedOperation
    public int getMonitorPeriod() {
        return monitorPeriod;
    }
    @ManagedOperation
    public void setMonitorPeriod(int monitorPeriod) {
        this.monitorPeriod = monitorPeriod;
    }
    /**
     * The reporting key defaults to eb_application.metrics and can be replaced over JMX.
     */
    @ManagedOperation
    public String getMonitorKey() {
        return monitorKey;
    }
    @ManagedOperation
    public void setMonitorKey(String monitorKey) {
        this.monitorKey = monitorKey;
    }

    /**
     * The handler config path and charset are not exposed over JMX; the default path
     * ./config/handler.json is relative.
     */
    public String getHandlerConfigFile() {
        return handlerConfigFile;
    }

    public void setHandlerConfigFile(String handlerConfigFile) {
        this.handlerConfigFile = handlerConfigFile;
    }

    /**
     * Defaults to EBConstant.ENCODING, that is UTF-8.
     */
    public String getHandlerConfigFileCharset() {
        return handlerConfigFileCharset;
    }

    public void setHandlerConfigFileCharset(String handlerConfigFileCharset) {
        this.handlerConfigFileCharset = handlerConfigFileCharset;
    }

    public DubboProp getDubbo() {
        return dubbo;
    }

    public void setDubbo(DubboProp dubbo) {
        this.dubbo = dubbo;
    }

    public Fabric getFabric() {
        return fabric;
    }

    public void setFabric(Fabric fabric) {
        this.fabric = fabric;
    }

    /**
     * eventMaxSize (default 100) and eventThreadSize (default 2) are plain values here, with no
     * bounds enforced when they are set.
     */
    public int getEventMaxSize() {
        return eventMaxSize;
    }

    public void setEventMaxSize(int eventMaxSize) {
        this.eventMaxSize = eventMaxSize;
    }

    public int getEventThreadSize() {
        return eventThreadSize;
    }

    public void setEventThreadSize(int eventThreadSize) {
        this.eventThreadSize = eventThreadSize;
    }

    /**
     * Seconds, so the default of 1201 is 20 minutes plus one second; unlike the other expiry
     * values, it is not exposed over JMX.
     */
    public long getAuthExpire() {
        return authExpire;
    }

    public void setAuthExpire(long authExpire) {
        this.authExpire = authExpire;
    }

    @ManagedOperation
    public boolean getTokenAuth() {
        return tokenAuth;
    }
    /**
     * timeLimit has no initialiser, so it is 0 ms until set; timeLimitCheck likewise starts as
     * false.
     */
    @ManagedOperation
    public long getTimeLimit() {
        return timeLimit;
    }

    @ManagedOperation
    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    @ManagedOperation
    public void setTokenAuth(boolean tokenAuth) {
        this.tokenAuth = tokenAuth;
    }

    /**
     * Uses the is-prefix, unlike getCa, getPaySign and getTokenAuth.
     */
    @ManagedOperation
    public boolean isTimeLimitCheck() {
        return timeLimitCheck;
    }

    @ManagedOperation
    public void setTimeLimitCheck(boolean timeLimitCheck) {
        this.timeLimitCheck = timeLimitCheck;
    }

    /**
     * Returns a boxed Long while the setter takes a primitive long, so the value is autoboxed on
     * each read.
     */
    @ManagedOperation
    public Long getDetailExpire() {
        return detailExpire;
    }

    @ManagedOperation
    public void setDetailExpire(long detailExpire) {
        this.detailExpire = detailExpire;
    }

    @ManagedOperation
    public long getDetailPagingExpire() {
        return detailPagingExpire;
    }

    @ManagedOperation
    public void setDetailPagingExpire(long detailPagingExpire) {
        this.detailPagingExpire = detailPagingExpire;
    }

    @ManagedOperation
    public long getPublicKeyExpire() {
        return publicKeyExpire;
    }

    @ManagedOperation
    public void setPublicKeyExpire(long publicKeyExpire) {
        this.publicKeyExpire = publicKeyExpire;
    }

    /**
     * Both time-limit values are in milliseconds, while the expiry settings are in seconds; 2000
     * here means two seconds.
     */
    @ManagedOperation
    public long getTimeTolerate() {
        return timeTolerate;
    }

    @ManagedOperation
    public void setTimeTolerate(long timeTolerate) {
        this.timeTolerate = timeTolerate;
    }

    /**
     * The bank and ISO currency caches both default to 10 seconds.
     */
    @ManagedOperation
    public long getBankCurrencyExpire() {
        return bankCurrencyExpire;
    }

    @ManagedOperation
    public void setBankCurrencyExpire(long bankCurrencyExpire) {
        this.bankCurrencyExpire = bankCurrencyExpire;
    }

    @ManagedOperation
    public long getIsoCurrencyExpire() {
        return isoCurrencyExpire;
    }

    @ManagedOperation
    public void setIsoCurrencyExpire(long isoCurrencyExpire) {
        this.isoCurrencyExpire = isoCurrencyExpire;
    }

    /**
     * Only a getter exists for detailSyncPeriodExpire (default 300 s, five minutes), so it is
     * read-only in this class.
     */
    @ManagedOperation
    public long getDetailSyncPeriodExpire() {
        return detailSyncPeriodExpire;
    }

    /**
     * Exposed over JMX; a blank key is skipped by the StrUtil.isNotBlank check.
     */
    @ManagedOperation
    public void installHandler(String key){
        if(StrUtil.isNotBlank(key)){
            JSONObject params = new JSONObject();
            params.put("key",key);
        }

    }

    /**
     * Exposed over JMX and guarded by the same blank-key check as installHandler.
     */
    @ManagedOperation
    public void uninstallHandler(String key){
        if(StrUtil.isNotBlank(key)){
            JSONObject params = new JSONObject();
            params.put("key",key);
        }

    }

}
