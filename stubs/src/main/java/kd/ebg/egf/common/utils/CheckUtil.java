/* Stand-in for the gateway framework library (kd.ebg.egf): character checks on plug-in codes. */
package kd.ebg.egf.common.utils;

public class CheckUtil {

    /** True when s is non-empty and holds only ASCII letters, digits and underscores (bank version IDs such as CBHB_DC). */
    public static boolean checkNumberWord(String s) {
        return s != null && s.matches("\\w+");
    }
}
