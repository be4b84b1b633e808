package kd.ebg.aqap.formplugin.util;

/**
 * String checks used by the admin screens.
 */
public class StringUtil {

    /** Null or empty. */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Null, empty or only blanks. */
    public static boolean isNil(String s) {
        // trim() drops every char up to U+0020, so tabs and newlines count as blank, but a
        // non-breaking space does not.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotNil(String s) {
        return !isNil(s);
    }

    /** Only decimal digits (at least one). */
    public static boolean isNumber(String s) {
        // Character.isDigit also accepts non-ASCII digits, such as full-width ones.
        return s != null && !s.isEmpty() && s.chars().allMatch(Character::isDigit);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
