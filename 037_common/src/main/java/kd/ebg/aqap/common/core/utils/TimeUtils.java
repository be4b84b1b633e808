/*
 * Compares two dates through Calendar instances. TimeAfter returns true only when the first date
 * is strictly later than the second, and false when the dates are equal or the first is earlier.
 */
package kd.ebg.aqap.common.core.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    public boolean TimeAfter(Date pastDateNow, Date now) {
        Calendar calendarBook = Calendar.getInstance();
        calendarBook.setTime(pastDateNow);

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(now);

        if (calendarBook.compareTo(calendarNow) <= 0) {
            return false;
        }
        return true;
    }
}
