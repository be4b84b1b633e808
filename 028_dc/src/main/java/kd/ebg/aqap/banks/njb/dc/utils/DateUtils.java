/*
 * Formats a Date with a SimpleDateFormat created on every call, either in the fixed yyyyMMddHHmmss
 * pattern or a caller-given one, so no formatter is shared between threads.
 */
package kd.ebg.aqap.banks.njb.dc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getFormatDate(Date now){
        SimpleDateFormat df=  new SimpleDateFormat("yyyyMMddHHmmss");
        String date= df.format(now);
        return date;
    }
    public static String getFormatDate(Date now,String format){
        SimpleDateFormat df=  new SimpleDateFormat(format);
        String date= df.format(now);
        return date;
    }
}
