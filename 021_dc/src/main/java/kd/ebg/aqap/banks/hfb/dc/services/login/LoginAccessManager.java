package kd.ebg.aqap.banks.hfb.dc.services.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * One LoginAccess per bank login.
 */
public class LoginAccessManager {

    private static final Map<String, LoginAccess> ACCESS_MAP = new ConcurrentHashMap<>();

    /**
     * The LoginAccess of the current request's bank login.
     */
    public static LoginAccess searchLock() {
        return searchLock(RequestContextUtils.getRequestContext().getBankLoginID());
    }

    public static LoginAccess searchLock(String bankLoginId) {
        // computeIfAbsent creates at most one LoginAccess per id even under concurrent calls, so
        // every thread locks the same object. A null id throws.
        return ACCESS_MAP.computeIfAbsent(bankLoginId, LoginAccess::new);
    }
}
