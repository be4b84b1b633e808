package kd.ebg.aqap.banks.njb.dc.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Turns the dates parsed from the bank's records into the detail's local date and time.
 */
public class DateUtil {

    public static LocalDate dateTolocalDate(Date date) {
        return dateTolocalDateTime(date).toLocalDate();
    }

    public static LocalDateTime dateTolocalDateTime(Date date) {
        // Conversion uses the JVM's default time zone, so servers in different zones can give the
        // same Date a different day. A null date throws.
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }
}
