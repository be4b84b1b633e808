/* Stand-in for the gateway framework library (kd.ebg.egf): string helpers for bank messages and files. */
package kd.ebg.egf.common.utils.string;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    /** A mobile number of mainland China (11 digits with a known prefix). */
    public static boolean isChinaPhoneLegal(String s) {
        return s != null && s.matches("^((13[0-9])|(14[5,7,9])|(15[0-3,5-9])|(166)|(17[3,5,6,7,8])|(18[0-9])|(19[1,8,9]))\\d{8}$");
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /** Replaces every occurrence of the literal target. */
    public static String replace(String s, String target, String replacement) {
        return s == null ? null : s.replace(target, replacement);
    }

    /**
     * Splits on the literal separator and keeps every field, empty ones included, so field
     * positions stay fixed: "a||c|" gives [a, "", c, ""].
     */
    public static String[] split(String s, String separator) {
        if (s == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        int start = 0;
        int at;
        while ((at = s.indexOf(separator, start)) >= 0) {
            parts.add(s.substring(start, at));
            start = at + separator.length();
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Splits text into its lines, without line terminators. */
    public static String[] split2Lines(String s) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new StringReader(s))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines.toArray(new String[0]);
    }

    /** Joins the non-empty parts with one space, e.g. ("A", "B") gives "A B". */
    public static String catWithSpace(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (isEmpty(part)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /** UTF-8 text of the bytes. */
    public static String byteToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Keeps the longest prefix of s that fits in maxBytes bytes of charset, never cutting a character. */
    public static String substringChinese(String s, String charset, int maxBytes) {
        if (s == null) {
            return null;
        }
        Charset cs = Charset.forName(charset);
        int bytes = 0;
        int i = 0;
        while (i < s.length()) {
            int next = s.offsetByCodePoints(i, 1);
            bytes += s.substring(i, next).getBytes(cs).length;
            if (bytes > maxBytes) {
                break;
            }
            i = next;
        }
        return s.substring(0, i);
    }
}
