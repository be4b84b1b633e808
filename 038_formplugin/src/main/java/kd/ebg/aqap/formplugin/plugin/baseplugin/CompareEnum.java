package kd.ebg.aqap.formplugin.plugin.baseplugin;

import java.time.LocalDate;

/**
 * The one-value choices of a date filter ("today", "yesterday"), as a start and end date time
 * ("yyyy-MM-dd HH:mm:ss"); the end is the midnight after the day.
 */
public enum CompareEnum {
    TODAY("today", 0),
    YESTERDAY("yesterday", 1);

    private final String id;
    private final int daysAgo;

    CompareEnum(String id, int daysAgo) {
        this.id = id;
        this.daysAgo = daysAgo;
    }

    public String getId() {
        return id;
    }

    public String getStartDate() {
        return LocalDate.now().minusDays(daysAgo) + " 00:00:00";
    }

    public String getEndDate() {
        // daysAgo - 1 gives the next midnight. TODAY ends at tomorrow 00:00:00 and YESTERDAY at
        // today 00:00:00, both in the default time zone at call time.
        return LocalDate.now().minusDays(daysAgo - 1L) + " 00:00:00";
    }

    /** The choice with that id (ignoring case), or null. */
    public static CompareEnum getCompareEnumByID(String id) {
        for (CompareEnum e : values()) {
            // equalsIgnoreCase is false for null, so a null id returns null.
            if (e.id.equalsIgnoreCase(id)) {
                return e;
            }
        }
        return null;
    }
}
