/*
 * Two-decimal arithmetic helpers for money amounts. Each add, subtract, multiply and divide result
 * is rounded half-up to scale 2. The String overloads parse with the BigDecimal constructor and
 * then delegate to the BigDecimal versions. Null or malformed text throws there, because only
 * str2BigDecimal checks for blanks.
 */
package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalHelper {

    /**
     * This zero has scale 2, so equals matches only other scale-2 zeros, while compareTo treats 0
     * and 0.00 as equal.
     */
    public static final BigDecimal ZERO = new BigDecimal("0.00");

    public static final BigDecimal BIG_AMT = new BigDecimal("50000.00");


    /**
     * Null passes through as null. For example, 1.005 becomes "1.01" and 3 becomes "3.00".
     */
    public static String plain2(BigDecimal amt) {
        if (null == amt) {
            return null;
        }
        return amt.setScale(2, RoundingMode.HALF_UP).toString();
    }


    public static BigDecimal add(String one, String two) {
        return add(new BigDecimal(one), new BigDecimal(two));
    }

    public static BigDecimal add(BigDecimal one, BigDecimal two) {
        // Rounding is applied to the exact sum, so 0.005 + 0.004 = 0.009 becomes 0.01.
        return one.add(two).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal add(String one, BigDecimal two) {
        return add(new BigDecimal(one), two);
    }

    public static BigDecimal add(BigDecimal one, String two) {
        return add(one, new BigDecimal(two));
    }


    public static BigDecimal sub(String one, String two) {
        return sub(new BigDecimal(one), new BigDecimal(two));
    }

    public static BigDecimal sub(BigDecimal one, BigDecimal two) {
        // Example: 1.005 - 0.001 = 1.004, which rounds down to 1.00.
        return one.subtract(two).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal sub(BigDecimal one, String two) {
        return sub(one, new BigDecimal(two));
    }

    public static BigDecimal sub(String one, BigDecimal two) {
        return sub(new BigDecimal(one), two);
    }

    public static BigDecimal multiply(BigDecimal one, BigDecimal two) {
        // Example: 1.25 × 1.1 = 1.375 exactly, which then rounds to 1.38.
        return one.multiply(two).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal multiply(String one, String two) {
        return multiply(new BigDecimal(one), new BigDecimal(two));
    }

    public static BigDecimal multiply(BigDecimal one, String two) {
        return multiply(one, new BigDecimal(two));
    }

    public static BigDecimal multiply(String one, BigDecimal two) {
        return multiply(new BigDecimal(one), two);
    }


    public static BigDecimal div(String one, String two) {
        return div(new BigDecimal(one), new BigDecimal(two));
    }

    /**
     * A zero divisor throws ArithmeticException. Otherwise the quotient goes straight to two
     * places, so 10 / 3 gives 3.33 and 2 / 3 gives 0.67.
     */
    public static BigDecimal div(BigDecimal one, BigDecimal two) {
        // 除不尽时直接按两位小数四舍五入
        return one.divide(two, 2, RoundingMode.HALF_UP);
    }

    public static BigDecimal div(BigDecimal one, String two) {
        return div(one, new BigDecimal(two));
    }

    public static BigDecimal div(String one, BigDecimal two) {
        return div(new BigDecimal(one), two);
    }

    /**
     * Null, empty or whitespace-only text gives null instead of throwing. Other text is not
     * trimmed, so spaces around the digits make the constructor throw NumberFormatException.
     */
    public static BigDecimal str2BigDecimal(String amt) {
        if ((null == amt) || (amt.trim().length() == 0)) {
            return null;
        }
        return new BigDecimal(amt);
    }
}
