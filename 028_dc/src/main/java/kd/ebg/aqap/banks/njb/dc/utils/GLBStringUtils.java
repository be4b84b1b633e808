package kd.ebg.aqap.banks.njb.dc.utils;

/**
 * String helpers for the messages sent to the signing service.
 */
public class GLBStringUtils {

    /**
     * Drops tabs and line breaks, so the message goes out on one line.
     */
    public static String replaceBlank(String str) {
        // Null gives "". Spaces are kept; only tabs, CR and LF go.
        return str == null ? "" : str.replaceAll("[\t\r\n]", "");
    }
}
