/*
 * Converts between byte arrays and strings in a named charset for the bank message utilities. Both
 * methods turn an unknown charset name into a pre-check service exception whose localized message
 * names that charset, so callers handle a single exception type.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.utils;

import java.io.UnsupportedEncodingException;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * Filename：CharsetUtil.java
 * <p>
 * Description：字符集转换类
 */
public class CharsetUtil {
    public static final String LOG_ENCODING = "UTF-8";

    /**
     * <p>Description: 将字节流转化为字符串</p>
     * @param bytes       字节流
     * @param charsetName 字符集
     * @return
     * @throws EBServiceException
     */
    public static String newString(byte[] bytes, String charsetName) throws EBServiceException {
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("不支持的字符集%1$s", "CharsetUtil_1", "ebg-aqap-banks-gzrcb-dc", new Object[0]), charsetName), e);
        }
    }

    /**
     * Encodes the string in the named charset; callers such as the head builder use the array
     * length as the message byte count.
     */
    public static byte[] getBytes(String str, String charsetName) throws EBServiceException {
        try {
            return str.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("不支持的字符集%1$s", "CharsetUtil_1", "ebg-aqap-banks-gzrcb-dc", new Object[0]), charsetName), e);
        }
    }
}
