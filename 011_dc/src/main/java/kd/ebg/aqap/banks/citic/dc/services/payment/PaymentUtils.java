/*
 * Helpers that fit payment explanation text into a byte limit, counting characters above code 255
 * as two bytes.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment;

import java.io.UnsupportedEncodingException;

import kd.ebg.egf.common.log.EBGLogger;

public class PaymentUtils {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentUtils.class);

    /**
     * Cuts the text before the first character whose running width would exceed limitLength. Text
     * no longer than half the limit is returned whole, because it cannot exceed it. With a limit
     * of 4, three wide characters count 2, 4 and 6, so only the first two are kept.
     */
    public static String getFixedExplanation(String abstr, int limitLength) {
        if (null == abstr)
            return null;

        if (abstr.length() > limitLength / 2) {
            char[] tempChars = abstr.toCharArray();
            int charSize = 0;
            int count = 0;
            int i = 0;
            for (i = 0; i < tempChars.length; i++) {
                charSize = (int) tempChars[i];
                if (charSize > 255) {
                    count += 2;
                } else {
                    count += 1;
                }

                if (count > limitLength)
                    break;
            }
            return abstr.substring(0, i);
        }
        return abstr;
    }

    /**
     * Returns true for null or when the GBK encoding fits the limit; if the charset is
     * unsupported, it logs the error and also returns true.
     */
    public static boolean LimitedExplanation(String abstr, int limitLength) {
        if (null == abstr) {
            return true;
        }
        try {
            if (abstr.getBytes("gbk").length <= limitLength)
                return true;
            else
                return false;
        } catch (UnsupportedEncodingException e) {
            logger.error("", e);
            return true;
        }

    }
}
