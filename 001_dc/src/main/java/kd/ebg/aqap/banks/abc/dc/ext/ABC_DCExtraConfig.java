/*
 * Reads bank-level parameters for a data-collection channel from the current request context,
 * trims each value, and turns a missing or empty key into a service exception. Typed getters sit
 * on top of one string lookup: some pass the text through, the integer getters fail with the key
 * named when the text is not numeric, and the wait time falls back to a default instead.
 */
package kd.ebg.aqap.banks.abc.dc.ext;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.utils.string.StrUtil;

/**
 * 额外需要配置的参数
 */
public class ABC_DCExtraConfig {

    /**
     * Because the lookup throws an unchecked exception, this catch also covers a missing key, so
     * an absent value and a non-numeric value both give 500 milliseconds.
     */
    public static long getWaiting4DataTime() {
        String value = getConfigValue("waiting4Data");
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 500;
        }

    }

    public static boolean isUseSftp() {
        String ftpUsed = getConfigValue("ftpUsed");
        // Only the text true, in any letter case, gives true; any other configured text gives
        // false, while a missing key still throws.
        return Boolean.parseBoolean(ftpUsed);
    }

    public static String getHost() {
        return getConfigValue("ip");
    }

    public static int getPort() {
        return getValueAsInt("ftpPort");
    }

    public static String getUserName() {
        return getConfigValue("ftpUserName");
    }

    public static int getTimeout() {
        return getValueAsInt("timeout");
    }

    public static String getPath() {
        return getConfigValue("dataDir");
    }

    private static int getValueAsInt(String key) {
        String value = getConfigValue(key);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("解析异常:%1$s,请检查%2$s的配置", "ABC_DCExtraConfig_4", "ebg-aqap-banks-abc-dc", new Object[0]), e.getMessage(), key), e);
        }
    }

    private static String getConfigValue(String key) {
        IParameter parameter = RequestContextUtils.getParameter();
        String value = parameter.getBankParameter(key);
        if (StrUtil.isEmpty(value)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未配置%s", "ABC_DCExtraConfig_5", "ebg-aqap-banks-abc-dc", new Object[0]), key));
        }
        return value.trim();
    }
}
