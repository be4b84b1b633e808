package kd.ebg.aqap.banks.hfb.dc.services.login;

/**
 * The login state of one bank login: hands out the session token that every request puts in its
 * URI as dse_sessionId.
 */
public class LoginAccess {

    private final String key;
    /**
     * Each LoginAccess owns its own LoginImpl, so tokens are held per bank login.
     */
    private final LoginImpl impl = new LoginImpl();

    public LoginAccess(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Synchronized so the threads of one bank login ask for a token one at a time; LoginImpl logs
     * in only when no token is cached.
     */
    public synchronized String getToken() {
        return impl.getToken();
    }
}
