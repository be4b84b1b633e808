/*
 * Obtains the bank login token and shares it through CosmicCache under a key built from the
 * customer and bank login IDs, so every node reuses one login for 900 seconds. getToken reads the
 * cache and, on a miss, tries a distributed lock; the lock holder performs login and stores the
 * token, while other callers poll the cache. setTokenInvalid deletes the cache entry so the next
 * getToken logs in again.
 */
package kd.ebg.aqap.banks.boc.net.service.login;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class LoginImpl extends AbstractBankXmlImpl {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(LoginImpl.class);
    private LoginPacker loginPacker = new LoginPacker();
    private LoginParser loginParser = new LoginParser();
    private String token;
    /**
     * Cache lifetime of a stored token: 900 seconds, that is 15 minutes.
     */
    private static final int timeout = 900;//超时时间，秒

    public String getToken() {//加锁
        String key = getCacheKey();
        String cache_token = CosmicCache.get(key);
        if (StringUtils.isEmpty(cache_token)) {
            DLock lock = DLock.create(key, ResManager.loadKDString("中行前置机（签到）分布式锁", "LoginImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
            try {
                if (lock.tryLock()) {
                    // Re-read after winning the lock, because another node may have logged in
                    // between the first check and the lock; this avoids a second login.
                    cache_token = CosmicCache.get(key);
                    if (cache_token == null) {
                        login();
                        // Stores only if no entry exists, but returns this instance's fresh token
                        // either way.
                        CosmicCache.putIfAbsentWithExpire(key, token, timeout, TimeUnit.SECONDS);
                        cache_token = token;
                    }
                } else {
                    long time = 180000;//3分钟
                    // Polls every 700 ms while another node logs in: time runs 180000, 179300,
                    // down to 100, so there are up to 258 reads before it drops to -600 and the
                    // loop ends.
                    for (; time >= 0; time -= 700) {
                        cache_token = CosmicCache.get(key);
                        if (cache_token == null) {
                            Thread.sleep(700);
                        } else {
                            break;
                        }
                    }
                    // A negative time means the cache never filled within about three minutes; a
                    // token found earlier breaks out with time still at least 100.
                    if (time < 0) {
                        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取银行token为空，请重新发起请求", "LoginImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));
                    }
                }
            } catch (Exception e) {
                // Exceptions from login, from polling or from the timeout above are logged here
                // and rethrown as a service exception.
                log.error(String.format("获取中行token出现异常,%s", e.getMessage()));
                throw EBExceiptionUtil.serviceException(e.getMessage(), e);
            } finally {
                lock.unlock();
            }
        }
        return cache_token;
    }

    public void setTokenInvalid() {
        // Clears this instance's field and the shared cache, so the next getToken logs in again.
        token = null;//获取则需要重新登录
        CosmicCache.delete(getCacheKey());
    }

    private void login() {
        try {
            EBContext.getContext().setProcessFlag(LOGIN_PROCESS_PACK);
            String rqstStr = loginPacker.packLogin();
            EBContext.getContext().setProcessFlag(LOGIN_PROCESS_CONNECTION);
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            factory.setUri("/B2EC/E2BServlet");
            IConnection conn = factory.createExchangeConnection();
            log.info("中国银行执行登录[url:" + conn.getUrl() + "], 请求报文：\n" + rqstStr);

            openConnection(conn);
            EBContext.getContext().setProcessFlag(LOGIN_PROCESS_CONNECTED);
            try (OutputStream outputStream = conn.getOutputStream()) {

                send(outputStream, rqstStr);

                try (InputStream inputStream = conn.getInputStream()) {

                    String rspStr = recv(inputStream);
                    EBContext.getContext().setProcessFlag(LOGIN_PROCESS_PARSE);
                    // Sets the field that getToken then caches; the parser throws unless the
                    // response code is B001.
                    token = loginParser.parseLogin(rspStr);
                }
            }
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    private String getCacheKey() {
        String customID = EBContext.getContext().getCustomID();
        String bankLoginID = EBContext.getContext().getBankLoginID();
        // For customer C1 and login ID L1 the key is eb_C1_L1_token, used both for the cache entry
        // and for the distributed lock.
        String key = "eb_" + customID + "_" + bankLoginID + "_token";
        return key;
    }

    public boolean isSSLProxyConnection() {
        return EBContext.getContext().getProxyType() != null;
    }

    // 间隔由逻辑控制
    public long getBankInterval() {
        return 0;
    }
}
