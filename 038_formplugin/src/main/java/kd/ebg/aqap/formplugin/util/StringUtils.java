/*
 * Null-tolerant string tests: null counts as empty, and equals treats two nulls as equal but null
 * and any string as different.
 */
package kd.ebg.aqap.formplugin.util;

/**
 * String checks used by the admin screens.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
