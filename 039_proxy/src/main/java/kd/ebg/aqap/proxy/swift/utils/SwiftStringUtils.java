package kd.ebg.aqap.proxy.swift.utils;

/**
 * Null-safe string helpers for the field parsers.
 */
public class SwiftStringUtils {

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /** The text from start on; null stays null, a start past the end gives "". */
    public static String substring(String value, int start) {
        if (value == null) {
            return null;
        }
        // A negative start counts as 0: ("ABC", -2) gives "ABC" and ("ABC", 3) gives "".
        return start >= value.length() ? "" : value.substring(Math.max(start, 0));
    }
}
