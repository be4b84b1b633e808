/* Stand-in for the gateway framework library (kd.ebg.egf): fixed-width fields measured in bytes of a charset. */
package kd.ebg.egf.common.utils.string;

import java.io.UnsupportedEncodingException;

public class StringFormater {

    /**
     * Brings s to exactly len bytes in charset: shorter values are padded with padChar on the left
     * (leftPad) or on the right; longer values keep their first len bytes. A null value counts as
     * empty. For example ("93015", 6, true, '0') gives "093015".
     */
    public static String formatLen(String s, int len, boolean leftPad, char padChar, String charset)
            throws UnsupportedEncodingException {
        String value = s == null ? "" : s;
        int size = value.getBytes(charset).length;
        if (size > len) {
            StringBuilder cut = new StringBuilder();
            int used = 0;
            for (int i = 0; i < value.length(); ) {
                int next = value.offsetByCodePoints(i, 1);
                int n = value.substring(i, next).getBytes(charset).length;
                if (used + n > len) {
                    break;
                }
                cut.append(value, i, next);
                used += n;
                i = next;
            }
            value = cut.toString();
            size = used;
        }
        int padBytes = String.valueOf(padChar).getBytes(charset).length;
        StringBuilder pad = new StringBuilder();
        for (int filled = size; filled + padBytes <= len; filled += padBytes) {
            pad.append(padChar);
        }
        return leftPad ? pad + value : value + pad;
    }
}
