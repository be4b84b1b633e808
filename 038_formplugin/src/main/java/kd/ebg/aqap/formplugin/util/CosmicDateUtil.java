package kd.ebg.aqap.formplugin.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date times as the host's filters want them ("yyyy-MM-dd HH:mm:ss").
 */
public class CosmicDateUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String timeTranslate(Date date) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe and a shared one
        // would mix up concurrent calls. Uses the default time zone.
        return new SimpleDateFormat(PATTERN).format(date);
    }

    /** One minute before the date, e.g. midnight gives 23:59:00 of the day before. */
    public static String timeTranslateBeforeMinute(Date date) {
        return timeTranslate(new Date(date.getTime() - 60_000L));
    }
}
