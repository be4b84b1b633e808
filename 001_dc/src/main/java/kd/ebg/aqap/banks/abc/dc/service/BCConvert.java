package kd.ebg.aqap.banks.abc.dc.service;

/**
 * Full-width (全角) and half-width (半角) character conversion for the texts the bank returns.
 */
public class BCConvert {

    /**
     * Turns full-width ASCII forms (U+FF01..U+FF5E) and the ideographic space into their
     * half-width forms, e.g. "１２３＿ＫＤ＿" gives "123_KD_". Null stays null.
     */
    public static String qj2bj(String src) {
        // Null is returned as is, so callers can pass optional bank fields straight through.
        if (src == null) {
            return null;
        }
        char[] chars = src.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The ideographic space U+3000 lies outside the shifted block, so it is mapped on its
            // own.
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                // Full-width forms sit 0xFEE0 above ASCII, e.g. '１' U+FF11 minus 0xFEE0 gives '1'
                // U+0031.
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }
}
