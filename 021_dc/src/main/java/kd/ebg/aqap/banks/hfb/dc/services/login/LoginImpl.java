/*
 * Supplies the bank session token and shares it through CosmicCache under a key built from the
 * context's customer ID and bank login ID. getToken returns a cached token if one exists;
 * otherwise it takes a distributed DLock on that key. The lock holder calls login, where
 * LoginPacker builds the request, the connection posts it and LoginParser extracts sessionID, and
 * caches the token for 600 seconds. Callers that miss the lock poll the cache instead. In
 * unit-test mode a fixed token is returned without contacting the bank.
 */
package kd.ebg.aqap.banks.hfb.dc.services.login;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class LoginImpl {
    private EBGLogger log = EBGLogger.getInstance().getLogger(LoginImpl.class);
    private Date LoginDate;
    private LoginPacker loginPacker = new LoginPacker();
    private LoginParser loginParser = new LoginParser();
    /**
     * Holds the token from the latest login, which getToken reads right after calling login.
     */
    private String token;
    private long lastActionTimestamp = Long.MAX_VALUE;
    //token缓存有效期为十分钟
    private static final int timeout = 600;

    public String getToken() throws EBServiceException {
        String key = getCacheKey();
        String cache_token = CosmicCache.get(key);
        boolean unitTest = EBContext.getContext().isUnitTest();
        if (unitTest) {
            return "testToken";
        }
        if (StringUtils.isEmpty(cache_token)) {
            DLock lock = DLock.create(key, ResManager.loadKDString("恒丰银行获取登录token分布式锁",
                    "LoginImpl_0", "ebg-aqap-banks-hfb-dc"));
            try {
                // Without the lock, the caller waits for the holder to cache a token, reading
                // every 700 ms from a budget of 180000 ms. That is up to 258 reads, about three
                // minutes.
                if (!lock.tryLock()) {
                    long time = 180000L;
                    while (time >= 0) {
                        cache_token = CosmicCache.get(key);
                        if (cache_token != null) {
                            break;
                        }
                        time -= 700L;
                        TimeUnit.MILLISECONDS.sleep(700L);
                    }
                    // time goes negative only when the loop ends without finding a token.
                    if(time < 0){
                        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取恒丰银行token为空，请重新发起请求",
                                "LoginImpl_1", "ebg-aqap-banks-hfb-dc"));
                    }
                } else {
                    // The cache is read again after locking, because another node may have logged
                    // in between the first read and acquiring the lock.
                    cache_token = CosmicCache.get(key);
                    if (cache_token == null) {
                        login();
                        cache_token = token;
                    }
                }
            } catch (Exception e) {
                log.error("获取恒丰银行token出现异常",e);
                throw EBExceiptionUtil
                        .serviceException(ResManager.loadKDString("获取恒丰银行token出现异常",
                                "LoginImpl_2", "ebg-aqap-banks-hfb-dc"), e);
            } finally {
                lock.unlock();
            }
        }
        return cache_token;
    }


    /**
     * For example, customer "C1" with bank login "L1" gives "eb_C1_L1_token". The same key names
     * both the cache entry and the lock.
     */
    public String getCacheKey(){
        String customID = EBContext.getContext().getCustomID();
        String bankLoginID = EBContext.getContext().getBankLoginID();
        return "eb_" + customID + "_" + bankLoginID +  "_token";
    }

    /**
     * Posts the packed login to the CebankUserLogonOp path with a GBK content type, and reads the
     * whole response before parsing it.
     */
    private void login() throws EBServiceException {
        EBGLogger logger = EBGLogger.getInstance().getLogger(this.getClass());
        try {
            String rqstStr = loginPacker.packLogin();

            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            factory.setUri("/HFYQService/APISessionReqServlet?opName=CebankUserLogonOp");
            factory.setHttpHeader("content-type", "text/xml; charset=GBK");
            IConnection conn = factory.createExchangeConnection();

            logger.info("恒丰银行执行登陆[url:" + conn.getUrl() + "], 请求报文：\n" + rqstStr);

            conn.openConnection();
            try (OutputStream os = conn.getOutputStream()) {
                IOUtils.sendFully(os, rqstStr);
                logger.info("发送数据完成");

                try (InputStream is = conn.getInputStream()) {
                    String rspStr = IOUtils.readFully(is);
                    token = loginParser.parseLogin(rspStr);
                    logger.info("恒丰银行登录成功，已缓存token");
                    // putIfAbsent keeps any token another node cached first, but this instance
                    // still returns its own newly parsed token.
                    CosmicCache.putIfAbsentWithExpire(getCacheKey(), token, timeout, TimeUnit.SECONDS);
                }
            }

        } catch (Exception e) {
            logger.error("恒丰银行登录出现异常", e);
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("恒丰银行登录出现异常",
                            "LoginImpl_3", "ebg-aqap-banks-hfb-dc"), e);
        }
    }
}
