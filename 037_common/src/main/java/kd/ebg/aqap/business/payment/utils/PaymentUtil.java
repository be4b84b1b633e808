package kd.ebg.aqap.business.payment.utils;

import java.nio.charset.Charset;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Helpers the payment packers share: the gateway's flag (kdFlagID) written into a payment so the
 * bank detail can be traced back to it, and cutting texts to the bank's byte limits.
 */
public class PaymentUtil {

    public static void setKdFlagIDByBankBatchSeqID(PaymentInfo paymentInfo) {
        // kdFlagID takes the batch number, so payments with the same batch number carry the same
        // flag.
        paymentInfo.setKdFlagID(paymentInfo.getBankBatchSeqId());
    }

    public static void setKdFlagIDByBankBatchSeqID(PaymentInfo[] paymentInfos) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            setKdFlagIDByBankBatchSeqID(paymentInfo);
        }
    }

    public static void setKdFlagIDByBankBatchSeqID(List<PaymentInfo> paymentInfos) {
        paymentInfos.forEach(PaymentUtil::setKdFlagIDByBankBatchSeqID);
    }

    public static void setKdFlagIDByBankDetailSeqID(PaymentInfo paymentInfo) {
        paymentInfo.setKdFlagID(paymentInfo.getBankDetailSeqId());
    }

    public static void setKdFlagIDByBankDetailSeqID(PaymentInfo[] paymentInfos) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            setKdFlagIDByBankDetailSeqID(paymentInfo);
        }
    }

    public static void setKdFlagIDByBankDetailSeqID(List<PaymentInfo> paymentInfos) {
        paymentInfos.forEach(PaymentUtil::setKdFlagIDByBankDetailSeqID);
    }

    /**
     * When cut is true, the longest start of str that takes at most maxBytes bytes in charset, never
     * splitting a character; otherwise str itself. Null stays null.
     */
    public static String substringChinese(boolean cut, String str, int maxBytes, String charset) {
        if (!cut || str == null) {
            return str;
        }
        // An unknown charset name throws here, but only once cutting is actually needed.
        Charset cs = Charset.forName(charset);
        // The whole text already fits, so no cut is made.
        if (str.getBytes(cs).length <= maxBytes) {
            return str;
        }
        int bytes = 0;
        int end = 0;
        while (end < str.length()) {
            // Steps one code point at a time, so a surrogate pair is kept or dropped whole. In
            // UTF-8, "中文A" with maxBytes 5 gives "中": adding "文" would make 6 bytes.
            int next = str.offsetByCodePoints(end, 1);
            bytes += str.substring(end, next).getBytes(cs).length;
            if (bytes > maxBytes) {
                break;
            }
            end = next;
        }
        // maxBytes of 0 or less gives "", since not even the first character fits.
        return str.substring(0, end);
    }
}
