/* Stand-in for the gateway framework library (kd.ebg.egf): java.util.Date formatting and arithmetic. */
package kd.ebg.egf.common.utils.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class DateUtil {

    /** yyyyMMdd */
    public static String formatDate(Date date) {
        return formatDate(date, "yyyyMMdd");
    }

    /** An empty date gives null (the screens store an unset date parameter as null). */
    public static String formatDate(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDate(LocalDate date, String pattern) {
        return date.format(DateTimeFormatter.ofPattern(pattern));
    }

    /** HHmmss */
    public static String formatTime(Date date) {
        return formatDate(date, "HHmmss");
    }

    /** yyyyMMddHHmmss */
    public static String formatDateTime(Date date) {
        return formatDate(date, "yyyyMMddHHmmss");
    }

    /** Human-readable date and time, yyyy-MM-dd HH:mm:ss. */
    public static String formatDate4Persion(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTime4yyyyMMdd(Date date) {
        return formatDate(date, "yyyyMMdd");
    }

    public static Date string2Date(String text, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            throw EBExceiptionUtil.serviceException("date '" + text + "' does not match " + pattern, e);
        }
    }

    /** Parses date and time written as yyyyMMddHHmmss. */
    public static Date String2Date(String text) {
        return string2Date(text, "yyyyMMddHHmmss");
    }

    public static Date getNextDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date getLastDay(Date date, int days) {
        return getNextDay(date, -days);
    }

    public static Date nextDay(Date date) {
        return getNextDay(date, 1);
    }

    public static Date preDay(Date date, int days) {
        return getNextDay(date, -days);
    }

    public static Date preMonth(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }

    /** Both on the same calendar day (JVM zone). */
    public static boolean isSameDay(Date date, Date other) {
        return formatDate(date, "yyyyMMdd").equals(formatDate(other, "yyyyMMdd"));
    }

    public static boolean isBefore(Date date, Date other) {
        return date.before(other);
    }

    /** Whole days from from to to, e.g. three days and some hours give 3. */
    public static long getDayDiff(Date from, Date to) {
        return (to.getTime() - from.getTime()) / (24L * 60 * 60 * 1000);
    }
}
