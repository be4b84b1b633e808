package kd.ebg.aqap.banks.jshb.dc.utils;

import java.io.UnsupportedEncodingException;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringFormater;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * The TCP frame of the bank's messages: a 10-digit zero-padded length, then two flag characters
 * "00", then the XML. The length counts the bytes, in the request charset, of the flags and the XML.
 */
public class TCommon {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(TCommon.class);

    private static final int LENGTH_DIGITS = 10;
    private static final String FLAGS = "00";

    public static String createCommonMsg(String xml) {
        String msgBody = FLAGS + xml;
        String charset = RequestContextUtils.getCharset();
        try {
            // The length counts bytes in the request charset, not characters. For example, "00"
            // plus a 40-byte XML gives 42, which is written as "0000000042".
            String msgLen = String.valueOf(msgBody.getBytes(charset).length);
            // If the charset name is unknown, the failure leaves as a service exception rather
            // than an unframed message.
            return StringFormater.formatLen(msgLen, LENGTH_DIGITS, true, '0', charset) + msgBody;
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * The XML of a received frame: what follows the length and the flags; an empty reply gives "".
     */
    public static String parseRecvMsg(String input) {
        log.info("###recv data：" + input);
        // A null or empty reply gives "", so the substring below never sees it.
        if (StringUtils.isEmpty(input)) {
            return "";
        }
        // The XML starts at index 12, after ten length digits and two flags, so any non-empty
        // reply must be at least 12 characters long.
        return input.substring(LENGTH_DIGITS + FLAGS.length());
    }
}
