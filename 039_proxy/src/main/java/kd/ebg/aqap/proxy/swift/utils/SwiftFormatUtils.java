package kd.ebg.aqap.proxy.swift.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Reads SWIFT value formats: Date2 (YYMMDD) and amounts with a comma as decimal mark.
 */
public class SwiftFormatUtils {

    /** A YYMMDD date as a Calendar at midnight; null when absent or not such a date. */
    public static Calendar getDate2(String value) {
        if (value == null || value.length() != 6) {
            return null;
        }
        // "yy" places a two-digit year within 80 years before and 20 years after the moment the
        // format is created.
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        // Non-lenient, so "090230" gives null instead of rolling over into March.
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(value));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** An amount such as "1234,56" or "1234,"; null when absent or not a number. */
    public static BigDecimal getBigDecimal(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            // Only the comma becomes a point: "1234," gives 1234, while "1.234,56" turns into
            // null.
            return new BigDecimal(value.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
