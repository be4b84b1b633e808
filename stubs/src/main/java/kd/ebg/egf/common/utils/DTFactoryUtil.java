/* Stand-in for the gateway framework library (kd.ebg.egf): turns stored date/time text back into java.time values. */
package kd.ebg.egf.common.utils;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.Locale;

public class DTFactoryUtil {

    /** yyyy-MM-dd, then optionally [ |T]HH:mm[:ss[.fraction]]. */
    private static final DateTimeFormatter DATE_TIME = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd")
            .optionalStart().appendPattern("[ ]['T']HH:mm")
            .optionalStart().appendPattern(":ss").optionalEnd()
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .optionalEnd()
            .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
            .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
            .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
            .toFormatter();

    /**
     * Accepts "2024-01-05 09:30:15[.123]", the ISO form with 'T', a bare date, or the text of
     * java.util.Date.toString() ("Fri Jan 05 09:30:15 CST 2024").
     */
    public static LocalDateTime parseDateTime(String text) {
        String s = text.trim();
        if (!s.isEmpty() && Character.isLetter(s.charAt(0))) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
                return LocalDateTime.ofInstant(format.parse(s).toInstant(), ZoneId.systemDefault());
            } catch (java.text.ParseException e) {
                throw new IllegalArgumentException("not a date time: " + text, e);
            }
        }
        return LocalDateTime.parse(s, DATE_TIME);
    }

    /** Accepts yyyy-MM-dd (any time part is dropped) or yyyyMMdd. */
    public static LocalDate parseDate(String text) {
        String s = text.trim();
        if (s.length() == 8 && s.chars().allMatch(Character::isDigit)) {
            return LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE);
        }
        return parseDateTime(s).toLocalDate();
    }
}
