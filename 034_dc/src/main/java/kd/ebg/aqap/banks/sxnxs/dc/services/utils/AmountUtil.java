package kd.ebg.aqap.banks.sxnxs.dc.services.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts between the bank's messages (yuan as plain text with two decimals) and the gateway.
 */
public class AmountUtil {

    /**
     * Bank text to amount with two decimals; a blank field (e.g. the side of a detail that did not
     * move) is zero.
     */
    public static BigDecimal getAmountToEas(String amount) {
        if (amount == null || amount.trim().isEmpty()) {
            // Zero has scale 2, so it prints and compares like a parsed amount.
            return new BigDecimal("0.00");
        }
        // Extra decimals round half up, for example "12.345" gives 12.35. Text that is not a
        // number throws NumberFormatException.
        return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Amount to bank text, e.g. 1234.5 gives "1234.50".
     */
    public static String getAmountToBank(BigDecimal amount) {
        // toPlainString never gives exponent form such as "1E+3". "1234.565" gives "1234.57", and
        // null throws.
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
