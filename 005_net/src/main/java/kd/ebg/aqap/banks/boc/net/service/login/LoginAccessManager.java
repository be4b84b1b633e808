/*
 * Keeps one LoginAccess per bank login ID for the process, creating it on first request, so all
 * callers with the same ID share its lock and token state.
 */
package kd.ebg.aqap.banks.boc.net.service.login;

import java.util.HashSet;
import java.util.Set;

import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * 针对不同的银行账号做登录资源管理
 */
public class LoginAccessManager {
    private static Set<LoginAccess> accessSet = new HashSet<>();

    public static LoginAccess searchLock() {
        String bankLoginId = RequestContextUtils.getRequestContext().getBankLoginID();
        return searchLock(bankLoginId);
    }

    /**
     * Static synchronization keeps two threads from each adding an access for the same ID; keys
     * match case-insensitively by linear scan.
     */
    public synchronized static LoginAccess searchLock(String bankLoginId) {
        for (LoginAccess access : accessSet) {
            if (access.getKey().equalsIgnoreCase(bankLoginId)) {
                return access;
            }
        }
        LoginAccess newAccess = new LoginAccess(bankLoginId);
        accessSet.add(newAccess);
        return newAccess;
    }
}
