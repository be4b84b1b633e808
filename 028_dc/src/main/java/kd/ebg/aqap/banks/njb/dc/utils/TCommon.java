/*
 * Frames and unframes the XML messages exchanged with the bank. Outgoing XML gets a two-character
 * flag and a ten-character byte-length header, padded with '0' through StringFormater. Incoming
 * streams are read in the same layout: ten characters of length, two flag characters, then the
 * remaining body. Outgoing byte counts use the "charset" bank parameter, while receiving uses the
 * request charset. parseBankResponse turns a parsed response head element into a BankResponse code
 * and message.
 */
package kd.ebg.aqap.banks.njb.dc.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringFormater;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class TCommon {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(TCommon.class);


    public static String createCommonMsg(String xml) throws EBServiceException {

        // Header width; recvMessage reads back exactly ten characters, so both sides must agree.
        int digital = 10;
        //报体前两字节标志位，后接XML内容
        String msgBody = "00" + xml;

        // Counts bytes of flag plus XML, so "00<a/>" in a single-byte charset gives 6, and the
        // header encodes 6.
        int msgBodyLen = TCommon.getLength(msgBody);
        String msgHead = TCommon.formatLen(String.valueOf(msgBodyLen), digital);

        return msgHead + msgBody;
    }

    public static int getLength(String str) throws EBServiceException {
        String encoding = TCommon.getEncoding();
        try {
            // Encoded byte count, not character count, so multibyte characters add their full
            // encoded size.
            int length = str.getBytes(encoding).length;
            return length;
        } catch (Exception e) {
            //出错时返回长度0
            log.error("获取字符串长度出错：" + str + ", encoding:" + encoding + e.toString());
            // Any failure, such as an unsupported or null charset, yields 0 instead of an
            // exception, so the message would be framed with a zero length.
            return 0;
        }
    }


    /**
     * 按编码将长度格式化为指定位数，不足位补0
     *
     * @param msgLen
     * @param len
     * @return
     */
    public static String formatLen(String msgLen, int len) {

        try {
            return StringFormater.formatLen(msgLen, len, true, '0', TCommon.getEncoding());
        } catch (Exception e) {
            log.error("格式化字符串出错。" + e);
        }
        // On failure the header is empty and the message goes out without a length prefix.
        return "";
    }

    public static String getEncoding() throws EBServiceException {
        // Used for outgoing lengths only; recvMessage decodes with
        // RequestContextUtils.getCharset() instead.
        return RequestContextUtils.getBankParameterValue("charset");//从银行参数中读取编码方式
    }


    /**
     * 读取指定长度的字节
     *
     * @param dis
     * @param length
     * @return
     * @throws EBServiceException
     */
    private static byte[] read(DataInputStream dis, int length) throws EBServiceException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(TConstants.FILE_PART_SIZE);
        try {
            if (length < 0) {
                throw new IOException("invalid length: " + length);
            }
            byte[] buffer = new byte[TConstants.FILE_PART_SIZE];
            int result = 0;
            while (result < length) {
                // Each read is capped at the bytes still owed, so it never consumes data past the
                // requested field.
                int n = dis.read(buffer, 0, Math.min(buffer.length, length - result));
                if (n < 0) {
                    // End of stream stops early; a short read, e.g. 7 of 10 bytes, is only logged
                    // and returns the 7 bytes.
                    break;
                }
                out.write(buffer, 0, n);
                result += n;
            }
            if ((result - length) != 0) {
                log.info("目标读取长度:" + length + ", 实际读取长度:" + result);
            }

        } catch (IOException e) {
            // Also reached for a negative length, which is turned into an IOException above.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("读取流失败,IOException", "TCommon_0", "ebg-aqap-banks-njb-dc", new Object[0]), e);
        }
        return out.toByteArray();
    }

    /**
     * 读取指定长度的字节并转换为去除首尾空白的字符串
     *
     * @param dis
     * @param length
     * @return
     * @throws EBServiceException
     */
    private static String read2String(DataInputStream dis, int length, String encoding) throws EBServiceException {
        try {
            // Trimming strips padding spaces from fixed-width fields before they are parsed.
            String str = new String(read(dis, length), encoding);
            if (StringUtils.isEmpty(str)) {
                str = "";
            } else {
                str = str.trim();
            }
            return str;
        } catch (EBServiceException ex) {
            // Rethrown unchanged so the read failure keeps its own message.
            throw ex;
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("不支持%s字符编码", "TCommon_6", "ebg-aqap-banks-njb-dc", new Object[0]), encoding), e);
        }
    }

    /**
     * 从流里面获取
     *
     * @param inputStream
     * @return
     * @throws EBServiceException
     */
    public static String recvMessage(InputStream inputStream) throws EBServiceException {
        //格式化读取流中数据，前十个字符是报体长度，报体前两个字符为标志位，其余为报文内容
        String encoding = RequestContextUtils.getCharset();
        String xmlString = "";
        try {
            DataInputStream dis = new DataInputStream(inputStream);
            // A non-numeric header makes parseInt throw, which is wrapped below.
            String length = TCommon.read2String(dis, 10, encoding);
            int len = Integer.parseInt(length);
            String str = TCommon.read2String(dis, 2, encoding);

            // The header length covers flag plus XML, so header 0000000120 reads 118 bytes; a
            // length below 2 goes negative and fails in read.
            xmlString = TCommon.read2String(dis, (len - 2), encoding);

            log.info("##接收报文长度：" + length + ", 报体前两字节：" + str + ", 报体内容：" + xmlString);

            return xmlString;
        } catch (Exception e) {
            // Every failure, including an already wrapped service exception, is rewrapped with its
            // message.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("接收数据异常%s", "TCommon_7", "ebg-aqap-banks-njb-dc", new Object[0]), e.getMessage()), e);
        }

    }

    public static String parseRecvMsg(String input) {

        log.info("###recv data：" + input);
        if (!StringUtils.isEmpty(input)) {
            // Drops the ten-character header and two flag characters from an already received
            // string; input shorter than 12 characters throws.
            return input.substring(12);
        }
        return "";
    }


    public static BankResponse parseBankResponse(Element head) throws EBServiceException {
        BankResponse response = new BankResponse();
        String succ_flag = head.getChildTextTrim(TConstants.XML_succ_flag);
        String ret_code = head.getChildTextTrim(TConstants.XML_ret_code);
        String ret_info = head.getChildTextTrim(TConstants.XML_ret_info);
        String ext_info = head.getChildTextTrim(TConstants.XML_ext_info);
        // ret_info is inserted even when the element is absent, giving the text "null".
        String responseMessage = String.format(ResManager.loadKDString("银行返回信息：%s", "TCommon_8", "ebg-aqap-banks-njb-dc", new Object[0]), ret_info);
        if (!StringUtils.isEmpty(ext_info)) {
            responseMessage += String.format(ResManager.loadKDString("；银行返回附加信息：%s", "TCommon_9", "ebg-aqap-banks-njb-dc", new Object[0]), ext_info);
        }
        // Joins flag and return code, e.g. "S" and "0000" give "S_0000".
        response.setResponseCode(succ_flag + "_" + ret_code);
        response.setResponseMessage(responseMessage);
        return response;
    }
}
