/* Stand-in for the gateway framework library (kd.ebg.egf): null-safe string helpers. */
package kd.ebg.egf.common.utils.string;

import java.nio.charset.Charset;
import java.util.Objects;
import java.util.StringJoiner;

public class StrUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return Objects.equals(a == null ? null : a.toString(), b == null ? null : b.toString());
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Pads s on the right with c up to length characters; longer strings stay as they are. */
    public static String padEnd(String s, int length, char c) {
        StringBuilder sb = new StringBuilder(nullToEmpty(s));
        while (sb.length() < length) {
            sb.append(c);
        }
        return sb.toString();
    }

    public static String join(CharSequence delimiter, Object... parts) {
        StringJoiner joiner = new StringJoiner(delimiter);
        for (Object part : parts) {
            joiner.add(String.valueOf(part));
        }
        return joiner.toString();
    }

    public static byte[] bytes(String s, String charset) {
        return s == null ? null : s.getBytes(Charset.forName(charset));
    }
}
