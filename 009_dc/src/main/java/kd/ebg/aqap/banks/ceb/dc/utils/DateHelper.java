/*
 * Formats dates and times as the compact digit strings the bank's messages carry; the current-time
 * helpers read the system clock in the default time zone.
 */
package kd.ebg.aqap.banks.ceb.dc.utils;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * Dates and times as the bank's messages carry them: yyyyMMdd and HHmmss.
 */
public class DateHelper {

    /**
     * For example, 5 March 2024 gives "20240305".
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    /**
     * 24-hour clock: 9:30:15 pm gives "213015".
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HHmmss");

    public static String formatDate(LocalDate date) {
        return date.format(DATE);
    }

    public static String formatTime(LocalTime time) {
        return time.format(TIME);
    }

    public static String currentDate() {
        return formatDate(LocalDate.now());
    }

    public static String currentTime() {
        return formatTime(LocalTime.now());
    }
}
