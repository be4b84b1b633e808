/*
 * Formats dates into fixed text patterns and parses bank transaction timestamps, turning parse
 * failures into service exceptions. Each call builds its own SimpleDateFormat, so no formatter is
 * shared between threads.
 */
package kd.ebg.aqap.banks.hbb.dc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;

public class DateUtils {

    public static String getFormatDate(Date now) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        return date;
    }

    public static String getDate(Date now) {
        String date = new SimpleDateFormat("yyyyMMdd").format(now);
        return date;
    }

    /**
     * The pattern must be valid SimpleDateFormat syntax, or the constructor throws
     * IllegalArgumentException.
     */
    public static String getFormatDate(Date now, String format) {
        String date = new SimpleDateFormat(format).format(now);
        return date;
    }


    /**
     * Date and time parts are separated by one space.
     */
    public static Date parseGLBTransTime(String timeStampStr) throws EBServiceException {
        try {
            return DateTimeUtils.parseDate(timeStampStr, "yyyyMMdd HHmmss");// 20200507 224331
        } catch (ParseException e) {
            // The ParseException is kept as the cause, and the message is loaded as a localized
            // resource.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("日期转换异常", "DateUtils_0", "ebg-aqap-banks-hbb-dc", new Object[0]), e);
        }
    }


}
