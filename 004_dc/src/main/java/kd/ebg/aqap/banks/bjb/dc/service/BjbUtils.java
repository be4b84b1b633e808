package kd.ebg.aqap.banks.bjb.dc.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.utils.BigDecimalHelper;

/**
 * Value conversions of the bank's messages: dates as yyyyMMdd, date-times as yyyyMMddHHmmss,
 * amounts with two decimals, texts cut to a GB18030 byte length.
 */
public class BjbUtils {

    /**
     * A DateTimeFormatter is immutable and thread-safe, so one shared instance serves every
     * caller.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /**
     * Only null takes the default; an empty string is returned unchanged.
     */
    public static String getNullDefault(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * Null or blank gives null.
     */
    public static BigDecimal str2BigDecimal(String amount) {
        // The amount is trimmed first, so padded text such as " 12.50 " still parses.
        return BigDecimalHelper.str2BigDecimal(amount == null ? null : amount.trim());
    }

    /**
     * Two decimals, rounded half up, without exponent, e.g. 12.345 gives "12.35".
     */
    public static String bigDecimal2Str(BigDecimal amount) {
        // Throws NullPointerException when amount is null.
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatDate(LocalDate date) {
        // For example, 2024-03-05 gives "20240305".
        return date.format(DATE);
    }

    /**
     * "20240305" gives 2024-03-05; throws DateTimeParseException on other forms.
     */
    public static LocalDate parseDate(String date) {
        return LocalDate.parse(date, DATE);
    }

    /**
     * "20240305093005" gives 2024-03-05T09:30:05; throws DateTimeParseException on other forms.
     */
    public static LocalDateTime parseDateTime(String dateTime) {
        return LocalDateTime.parse(dateTime, DATE_TIME);
    }

    /**
     * The longest start of text that takes at most maxBytes bytes in GB18030, never splitting a
     * character; e.g. "工资发放" with 4 gives "工资". Null stays null.
     */
    public static String subStringByte(String text, int maxBytes) {
        // Length is counted in GB18030 bytes, where common Chinese characters take 2 bytes and
        // ASCII takes 1, so "工资发放" needs 8.
        return PaymentUtil.substringChinese(true, text, maxBytes, "GB18030");
    }
}
