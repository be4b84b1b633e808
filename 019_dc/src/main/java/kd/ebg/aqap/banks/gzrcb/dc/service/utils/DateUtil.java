/*
 * Formats dates through the common DateUtil with fixed patterns. Every conversion between
 * java.time values and Date uses the system default time zone, so a round trip keeps the same
 * local date and time.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Dates of the bank's messages: yyyyMMdd dates and HHmmss times, and the conversions between the
 * gateway's java.time values and java.util.Date.
 */
public class DateUtil {

    public static String formatDate(Date date) {
        return kd.ebg.egf.common.utils.datetime.DateUtil.formatDate(date, "yyyyMMdd");
    }

    /**
     * Time of day only; for example, 09:30:15 gives "093015".
     */
    public static String formatTime(Date date) {
        return kd.ebg.egf.common.utils.datetime.DateUtil.formatDate(date, "HHmmss");
    }

    /**
     * Midnight at the start of the day in the system zone; for example, 2024-03-05 becomes a Date
     * at 00:00 local time.
     */
    public static Date LocalDateToDate(LocalDate localDate) {
        return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date LocalDateTimeToDate(LocalDateTime localDateTime) {
        return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * The date part as yyyyMMdd.
     */
    public static String LocalDateTimeToStringDate(LocalDateTime localDateTime) {
        // Goes through Date so the yyyyMMdd pattern stays in formatDate; for example,
        // 2024-03-05T09:30:15 gives "20240305".
        return formatDate(LocalDateTimeToDate(localDateTime));
    }

    public static LocalDateTime dateTolocalDateTime(Date date) {
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    public static LocalDate dateTolocalDate(Date date) {
        return dateTolocalDateTime(date).toLocalDate();
    }
}
