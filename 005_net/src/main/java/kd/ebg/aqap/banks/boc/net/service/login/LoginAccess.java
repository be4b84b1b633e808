/*
 * Per bank login ID, wraps one LoginImpl for token access and holds the sleep interval used after
 * a release. Callers get the token through getToken, report each bank response code to
 * checkTokenValid so an expired token is dropped from the shared cache, and call
 * unavailableRelease to pause when the five-second mode is configured.
 */
package kd.ebg.aqap.banks.boc.net.service.login;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.egf.common.log.EBGLogger;

public class LoginAccess {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(LoginAccess.class);
    // 中行是间隔5秒
    private long interval = 5 * 1000;
    private String key;
    private LoginImpl impl;
    private AtomicInteger currentCount = new AtomicInteger(0);
    private Semaphore semaphore;
    private int maxPermit;

    public LoginAccess(String key) {
        impl = new LoginImpl();
        this.key = key;
        log.info(key + ":" + getInterval() + "(ms).");
        if (BankBusinessConfig.has5sInterval()) {
            maxPermit = 1;
        } else {
            maxPermit = 5;
        }
    }

    public String getKey() {
        return key;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Synchronized on this instance, so threads sharing one login ID enter the cache lookup and
     * any login one at a time.
     */
    public synchronized String getToken() {
        String token = impl.getToken();
        return token;
    }


    public synchronized void checkTokenValid(String rspCode) {
        if ("B107".equalsIgnoreCase(rspCode) || "1033".equalsIgnoreCase(rspCode)) {// token过期
            impl.setTokenInvalid();
        }
    }

    public void unavailableRelease() {
        // Only pauses when the configuration flag is set; otherwise it returns at once.
        if (BankBusinessConfig.has5sInterval()) {
            sleepQuietly();
        }

    }

    private void sleepQuietly() {//释放锁，5秒后才进入
        try {
            log.info("开始 sleep 5秒");
            Thread.sleep(interval);
        } catch (Exception e) {
        }
    }

}
