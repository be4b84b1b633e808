/* Stand-in for the host platform (kd.bos): who a request runs for. This machine serves one tenant, account and
 * user, taken from the system properties bos.tenantId, bos.accountId, bos.userId, bos.userName and bos.clientUrl (defaults below); a thread
 * may set its own context with set(). */
package kd.bos.context;

public class RequestContext {

    private static final RequestContext MACHINE = new RequestContext();
    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

    private String tenantId = System.getProperty("bos.tenantId", "ebg");
    private String accountId = System.getProperty("bos.accountId", "ebg");
    private String userId = System.getProperty("bos.userId", "1");
    private String userName = System.getProperty("bos.userName", "admin");
    private String clientFullContextPath = System.getProperty("bos.clientUrl", "http://localhost:8080/ierp/");

    public static RequestContext get() {
        RequestContext c = CURRENT.get();
        return c == null ? MACHINE : c;
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The user id as text (the same as getUserId). */
    public String getUid() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** The address the client reaches this server under, ending with "/". */
    public String getClientFullContextPath() {
        return clientFullContextPath;
    }
}
