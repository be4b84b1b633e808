package kd.ebg.aqap.banks.cib.dc.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Formats and parses the dates of the bank's messages in the pattern the caller gives.
 */
public class DateHelper {

    public static String formatDate(LocalDate date, String pattern) {
        // A new formatter is built on each call; an invalid pattern throws
        // IllegalArgumentException.
        return date.format(DateTimeFormatter.ofPattern(pattern));
    }

    public static LocalDate parseDate(String text, String pattern) {
        // Text that does not match the pattern throws DateTimeParseException.
        return LocalDate.parse(text, DateTimeFormatter.ofPattern(pattern));
    }

    public static LocalDateTime parse(String text, String pattern) {
        // The pattern must contain time fields as well, or parsing fails.
        return LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern));
    }
}
