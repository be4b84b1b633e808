/*
 * Helpers for the payment services. They turn a payment list into an array and re-format date
 * strings through a Calendar, logging and swallowing any parse or format error. They also build
 * the payment purpose text, with a KD flag added only when the BankBusinessConfig setting is true.
 */
package kd.ebg.aqap.banks.cbhb.dc.services;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kd.ebg.aqap.banks.cbhb.dc.BankBusinessConfig;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.log.EBGLogger;

public class Utils {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(Utils.class);

    public static PaymentInfo[] listToArray(List<PaymentInfo> list) {
        List<PaymentInfo> paymentInfolist = list;
        // The array is sized to the list, so toArray fills it in place and returns that same
        // array.
        PaymentInfo[] paymentInfos = new PaymentInfo[paymentInfolist.size()];

        return paymentInfolist.toArray(paymentInfos);

    }

    /**
     * Parses and formats with the same template, so a valid input comes back in that template's
     * form. If parsing fails, convToCalender keeps the current time, so the result is the current
     * time formatted rather than null.
     */
    public static String convJsonDateToString(String jsonDate, String stringTemplate) {
        String resultString = null;
        try {
            Calendar cldCalendar = convToCalender(jsonDate, stringTemplate);
            resultString = convToString(cldCalendar, stringTemplate);
        } catch (Exception e) {
            logger.info(e.toString());
        }

        return resultString;
    }

    public static Calendar convToCalender(String str, String template) {
        Calendar cltResult = Calendar.getInstance();
        // Parsing uses the JVM default locale, so month or day names in the template depend on
        // that locale.
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.getDefault());
        try {
            Date date = sdf.parse(str);
            cltResult.setTime(date);
        } catch (Exception ex) {
            logger.info(ex.toString());
        }

        return cltResult;
    }

    public static String convToString(Calendar cld, String template) {
        String resultString = null;
        try {
            // A null Calendar throws here, the exception is caught and logged, and the method
            // returns null.
            Date date = cld.getTime();

            SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.getDefault());

            resultString = sdf.format(date);
        } catch (Exception e) {
            logger.info(e.toString());
        }
        return resultString;
    }

    /**
     * 按配置在用途中加上KD标记
     */
    public static String getExplanationForSalary(PaymentInfo info) {

        // When the setting is true, the bank detail sequence ID and the explanation are passed to
        // BizNoUtil.cont. Otherwise the explanation is sent unchanged.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            return BizNoUtil.cont(info.getBankDetailSeqId(), info.getExplanation());
        }else{
            return info.getExplanation();
        }
    }
}
