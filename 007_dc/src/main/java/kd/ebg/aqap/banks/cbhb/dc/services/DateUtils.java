package kd.ebg.aqap.banks.cbhb.dc.services;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Converts the dates parsed from the bank's detail records into the detail's local date and time.
 */
public class DateUtils {

    public static LocalDate dateTolocalDate(Date date) {
        return dateTolocalDateTime(date).toLocalDate();
    }

    public static LocalDateTime dateTolocalDateTime(Date date) {
        // The server's default time zone is used. A null date throws NullPointerException.
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }
}
