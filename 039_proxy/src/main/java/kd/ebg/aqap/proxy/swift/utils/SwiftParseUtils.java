package kd.ebg.aqap.proxy.swift.utils;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.proxy.swift.model.field.Field;

/**
 * Splits raw SWIFT field values. A "numeric" character is a digit or the comma of an amount; an
 * "alpha" character is a letter. Runs that are absent come back as null.
 */
public class SwiftParseUtils {

    /** The value's lines, split at "\r\n" or "\n"; null or "" gives an empty list. */
    public static List<String> getLines(String value) {
        List<String> lines = new ArrayList<>();
        if (value != null && !value.isEmpty()) {
            // split drops trailing empty strings, so "A\n\n" gives one line, while a leading empty
            // line stays. A lone "\r" is not a break.
            for (String line : value.split("\r?\n")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The leading run of letters: "C091231EUR1,5" gives "C". */
    public static String getAlphaPrefix(String value) {
        return prefix(value, false);
    }

    /** The leading run of numeric characters: "091231EUR1,5" gives "091231". */
    public static String getNumericPrefix(String value) {
        return prefix(value, true);
    }

    /** The text from the first letter on: "091231EUR1,5" gives "EUR1,5". */
    public static String getAlphaSuffix(String value) {
        return suffix(value, false);
    }

    /** The text from the first numeric character on: "C091231EUR1,5" gives "091231EUR1,5", "EUR1,5" gives "1,5". */
    public static String getNumericSuffix(String value) {
        return suffix(value, true);
    }

    /**
     * The first token: the value without its leading prefix, up to the first separator (or to the
     * end when there is none). "/X/ABC" with "/" and "/" gives "X", "/ACCOUNT" gives "ACCOUNT".
     */
    public static String getTokenFirst(String value, String prefix, String separator) {
        if (value == null) {
            return null;
        }
        // The prefix is removed once, and only when the value starts with it; a null prefix
        // removes nothing.
        String rest = prefix != null && value.startsWith(prefix) ? value.substring(prefix.length()) : value;
        // A null separator throws NullPointerException.
        int i = rest.indexOf(separator);
        String token = i < 0 ? rest : rest.substring(0, i);
        // An empty token becomes null: "//ABC" with prefix "/" gives null.
        return token.isEmpty() ? null : token;
    }

    /** Everything after the first separator, i.e. the second to the last token: "X/ABC" gives "ABC". */
    public static String getTokenSecondLast(String value, String separator) {
        if (value == null) {
            return null;
        }
        int i = value.indexOf(separator);
        // Also null when nothing follows the separator: "X/" gives null, not "".
        if (i < 0 || i + separator.length() >= value.length()) {
            return null;
        }
        return value.substring(i + separator.length());
    }

    /**
     * Sets components firstComponent to lastComponent (inclusive) from the lines starting at index
     * startLine, one line each; components without a line stay as they are, extra lines are left out.
     */
    public static void setComponentsFromLines(Field field, int firstComponent, int lastComponent, int startLine, List<String> lines) {
        for (int c = firstComponent, l = startLine; c <= lastComponent && l < lines.size(); c++, l++) {
            field.setComponent(c, lines.get(l));
        }
    }

    private static boolean isType(char ch, boolean numeric) {
        // The comma counts as numeric so that an amount such as "1,5" stays one run.
        return numeric ? Character.isDigit(ch) || ch == ',' : Character.isLetter(ch);
    }

    private static String prefix(String value, boolean numeric) {
        if (value == null) {
            return null;
        }
        int i = 0;
        while (i < value.length() && isType(value.charAt(i), numeric)) {
            i++;
        }
        // A value that starts with the other kind gives null, not "".
        return i == 0 ? null : value.substring(0, i);
    }

    private static String suffix(String value, boolean numeric) {
        if (value == null) {
            return null;
        }
        for (int i = 0; i < value.length(); i++) {
            if (isType(value.charAt(i), numeric)) {
                return value.substring(i);
            }
        }
        // Null when no character of the kind occurs; "" is never returned.
        return null;
    }
}
