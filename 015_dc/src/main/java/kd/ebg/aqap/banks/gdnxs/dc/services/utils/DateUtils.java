package kd.ebg.aqap.banks.gdnxs.dc.services.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Date forms of the bank's messages: dates as yyyyMMdd, times as HHmmss.
 */
public class DateUtils {

    /**
     * A DateTimeFormatter is immutable and thread-safe, so one shared instance serves every
     * caller.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** For example 2024-03-05 gives "20240305". */
    public static String getDate(LocalDate date) {
        return date.format(DATE);
    }

    /** The request timestamp, yyyyMMddHHmmss. */
    public static String getFormatDate(LocalDateTime dateTime) {
        return dateTime.format(DATE_TIME);
    }

    /** Parses a TransactionDate followed by its TransactionTime, e.g. "20240305" + "093015". */
    public static LocalDateTime parseGLBTransTime(String dateTime) {
        // Expects exactly 14 digits, e.g. "20240305093015". A missing or shorter time part throws
        // DateTimeParseException.
        return LocalDateTime.parse(dateTime, DATE_TIME);
    }
}
