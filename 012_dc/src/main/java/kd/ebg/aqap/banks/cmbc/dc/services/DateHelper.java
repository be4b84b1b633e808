package kd.ebg.aqap.banks.cmbc.dc.services;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Dates of the bank's messages; a request date is sent as yyyy-MM-dd.
 */
public class DateHelper {

    /** For example 2024-03-05 gives "2024-03-05". */
    public static String formatDate(LocalDate date) {
        // ISO_LOCAL_DATE pads month and day to two digits.
        return date.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /** Parses a date-time in the given pattern, e.g. ("20240305093015", "yyyyMMddHHmmss"). */
    public static LocalDateTime parse(String text, String pattern) {
        // Text that does not match the pattern throws DateTimeParseException.
        return LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern));
    }
}
