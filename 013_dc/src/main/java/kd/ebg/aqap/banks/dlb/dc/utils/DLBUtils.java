/*
 * Builds length-prefixed strings for bank messages. A payload gets "00" in front, its byte length
 * in the request charset is counted, and that count is written as a ten-digit zero-padded header
 * before it.
 */
package kd.ebg.aqap.banks.dlb.dc.utils;

import java.io.UnsupportedEncodingException;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class DLBUtils {

    /**
     * 在字符串前加"00"，再在前面加上其字节长度（10位，左补0），最终返回的是 长度+"00"+字符串
     *
     * @param str 字符串
     * @return 最终组装好的合法字符串
     */
    public static String forStringLengthByte(String str) {
        // The "00" is added before measuring, so the header counts these two bytes too.
        str = "00" + str;
        String result = String.valueOf(getStringAbusolteLength(str));
        // 获取length长度处理
        int length = result.length();
        // Counts of ten or more digits are kept as they are, without truncation.
        if (length < 10) {
            // 不足10位,左补0
            for (int i = 0; i < 10 - length; i++) {
                // Example: "abc" becomes "00abc", which is 5 bytes in an ASCII-compatible charset,
                // so the result is "0000000005" followed by "00abc".
                result = '0' + result;
            }
        }
        result = result + str;
        return result;
    }

    /**
     * 获取字符串设置的编码规则下的绝对长度
     *
     * @param str 待计算字符串
     * @return 字符串长度，根据配置获取的编码变化
     */
    public static int getStringAbusolteLength(String str) {
        int abusoluteLength;
        try {
            // Counts bytes rather than characters, so a multibyte character in the configured
            // charset adds more than one to the length.
            abusoluteLength = str.getBytes(RequestContextUtils.getCharset()).length;
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持的编码类型","DLBUtils_0","ebg-aqap-banks-dlb-dc",new Object[0]),e);
        }

        return abusoluteLength;
    }
}
