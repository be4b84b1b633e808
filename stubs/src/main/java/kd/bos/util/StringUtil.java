/* Stand-in for the host platform (kd.bos): string helpers. */
package kd.bos.util;

public class StringUtil {

    /** Not null and not blank. */
    public static boolean isNotNil(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
