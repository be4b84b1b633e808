/*
 * Logs in to the bank's API and turns the returned session id into the request URI for other
 * transactions. pack builds the signed, form-encoded login body and stores its length as a running
 * parameter. getConnectionFactory reads that parameter for the Content-Length header, so pack must
 * run first in the same request context. parse hands the reply to LoginParser. Payment classes
 * reach the shared instance through getInstance and call configFactoryForSession, which takes the
 * session id from doBiz and appends it to the transaction servlet URI.
 */
package kd.ebg.aqap.banks.bjb.dc.service.login;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.service.sign.SignHelper;
import kd.ebg.aqap.business.login.AbstractLoginImpl;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;

public class LoginImpl extends AbstractLoginImpl {
    EBGLogger log = EBGLogger.getInstance().getLogger(LoginImpl.class);
    public static String LOGIN_URL = "/servlet/com.bccb.inbs.api.servlet.APISessionReqServlet";
    private static final int SESSION_TIMEOUT = 540;
    /**
     * Created lazily by getInstance with double-checked locking; volatile lets other threads see
     * the fully built object.
     */
    private static volatile LoginImpl instance = null;

    @Override
    public String pack() {
        String packLogin = LoginPacker.packLogin();
        String sign = SignHelper.sign(packLogin);
        // The signed login XML goes in the reqData form field, next to a fixed netType value.
        String requestStr = "netType=3&reqData=" + sign;
        log.info("北京银行执行登录url:[{}], 请求报文：\n [{}]", LOGIN_URL, requestStr);
        // Saved here because getConnectionFactory builds its headers in a separate call and cannot
        // see this string.
        RequestContextUtils.setRunningParam("length", Integer.toString(requestStr.length()));
        return requestStr;
    }

    @Override
    public String parse(String loginRec) {
        return LoginParser.parser(loginRec);
    }

    @Override
    public String getConnectionURI() {
        return LOGIN_URL;
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        factory.setUri(LOGIN_URL);
        factory.setHttpHeader("User-Agent", "API");
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Length", RequestContextUtils.getRunningParam("length"));
        return factory;
    }

    @Override
    public int getTimeout() {
        return SESSION_TIMEOUT;
    }

    public static LoginImpl getInstance() {
        if (instance == null) {
            synchronized (LoginImpl.class) {
                if (instance == null) {
                    instance = new LoginImpl();
                }
            }
        }
        return instance;
    }

    private String getTokenKey() {
        String customID = EBContext.getContext().getCustomID();
        String bankLoginID = EBContext.getContext().getBankLoginID();
        // The key includes both the customer and the bank login id, so clearing one login's entry
        // leaves the others in place.
        return "eb_bjb" + customID + "_" + bankLoginID + "_token";
    }

    public void configFactoryForSession(ConnectionFactory factory, boolean needNew) {
        try {
            factory.setHttpHeader("User-Agent", "API");
            factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
            String sessionId = getSession(needNew);
            // Business requests go to the transaction servlet with the session id as the
            // dse_sessionId query parameter, not to LOGIN_URL.
            factory.setUri("/servlet/com.bccb.inbs.api.servlet.APIReqServlet?dse_sessionId=" + sessionId);
        } catch (EBServiceException e) {
            // A failed login is rethrown as a service exception that asks the user to retry, with
            // the original exception kept as its cause.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("登录获取dse_sessionId失败,请重试", "LoginImpl_2", "ebg-aqap-banks-bjb-dc", new Object[0]), e);
        }
    }

    private String getSession() {
        return getSession(false);
    }

    private String getSession(boolean newSession) {
        // Payment sends pass true and queries pass false, so only sends delete the cache entry
        // before doBiz is called.
        if (newSession) {
            clearToken();
        }
        LoginImpl login = getInstance();
        String sessionId = login.doBiz();
        return sessionId;
    }

    public void clearToken() {
        CosmicCache.delete(getTokenKey());
    }
}
