/* Stand-in for the gateway framework library (kd.ebg.egf): reads of the current thread's request context
   and of its bank login's configuration. */
package kd.ebg.egf.common.context;

import kd.ebg.egf.common.framework.conf.IParameter;

public final class RequestContextUtils {
    private static final String DEFAULT_CHARSET = "UTF-8";

    private RequestContextUtils() {
    }

    public static EBContext getRequestContext() {
        return EBContext.getContext();
    }

    public static IParameter getParameter() {
        return EBContext.getContext().getParameter();
    }

    /**
     * A configuration value of the current bank login (ip, exchangePort, timeout, the bank's own login fields).
     */
    public static String getBankParameterValue(String key) {
        return getParameter().getBankParameter(key);
    }

    /**
     * The charset of the current bank login; UTF-8 when the request has none.
     */
    public static String getCharset() {
        EBContext context = EBContext.getContext();
        String charset = context == null ? null : context.getCharsetName();
        return charset == null ? DEFAULT_CHARSET : charset;
    }

    public static String getExchangeProtocol() {
        return getBankParameterValue("exchangeProtocol");
    }

    public static String getCustomId() {
        return EBContext.getContext().getCustomID();
    }

    public static void setRunningParam(String key, String value) {
        EBContext.getContext().getRunningParams().put(key, value);
    }

    public static String getRunningParam(String key) {
        Object value = EBContext.getContext().getRunningParams().get(key);
        return value == null ? null : value.toString();
    }
}
