package kd.ebg.aqap.business.payment.utils;

/**
 * Checks on payment texts before they go into a bank message.
 */
public class CheckUtil {

    private static final String ILLEGAL_CHARS = "<>\"'&\\^|~`";

    /**
     * True when the text has none of the characters banks refuse in names and summaries: control
     * characters and < > " ' & \ ^ | ~ `. Null or empty text passes.
     */
    public static boolean checkIlleageWordsExt(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // isISOControl covers U+0000 to U+001F and U+007F to U+009F, so tabs and line breaks
            // also fail.
            if (Character.isISOControl(c) || ILLEGAL_CHARS.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}
