/*
 * Builds outgoing bank messages. createCommHead starts an XML tree whose root "msg" holds a common
 * header stamped with the current date, time and the caller's serial number, and the caller then
 * adds its body to that root. covert2GRCXMLMessage serializes the finished tree in the request
 * charset and prefixes the fixed-width TCP header computed by getGRCHead.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Date;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringFormater;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class GRC_DC_Packer {

    /**
     * 请求电文的固定head头信息
     */
    public static Element createCommHead(String serialNumber) {
        // Returns the root rather than comm_head so callers can attach their body next to the
        // header; the version, bank and channel fields are sent empty.
        Element root = JDomUtils.createRoot("msg");
        Element commHead = JDomUtils.addChild(root,"comm_head");
        JDomUtils.addChild(commHead, "ver_no", "");
        JDomUtils.addChild(commHead, "bank_id", "");
        JDomUtils.addChild(commHead, "snd_chnl_no", "");
        JDomUtils.addChild(commHead, "rcv_chnl_no","");
        JDomUtils.addChild(commHead, "ext_txn_no", "");
        // One Date instance feeds both fields, so the date and time describe the same instant even
        // across midnight.
        Date date = new Date();
        JDomUtils.addChild(commHead, "chnl_dt", DateUtil.formatDate(date));
        JDomUtils.addChild(commHead, "chnl_tm", DateUtil.formatTime(date));
        JDomUtils.addChild(commHead, "chnl_seq", serialNumber);
        return root;
    }


    /**
     * 打包
     * 再加上 TCP head
     */
    public static String covert2GRCXMLMessage(Element root, String fullCode) throws EBServiceException {

        // Serializes with the same request charset that getGRCHead uses to count bytes, so the
        // declared length matches the bytes actually sent.
        String charset = RequestContextUtils.getCharset();
        return appendGRCHead(fullCode, JDomUtils.root2String(root, charset));
    }


    private static String appendGRCHead(String transCode, String requestData) throws EBServiceException {
        String head = getGRCHead(transCode , requestData);
        return head + requestData;
    }

    /**
     * TCP通讯头: 6位长度 + 交易码 + 19位0 + "#"
     */
    public static String getGRCHead(String fullCode,String requestData) throws EBServiceException{
        // The length counts the bytes of the body encoded in the request charset.
        String charset = RequestContextUtils.getCharset();
        int len = requestData.getBytes(Charset.forName(charset)).length;
        // 31 equals 6 length digits, plus 19 zeros, plus "#", plus a 5-character trade code such
        // as "YQ261". A 200-byte body therefore gives the length value 231.
        len = len + 31;
        String sendLength = String.valueOf(len);
        String zeroStr = "";

        try {
            // The total is padded with '0' into the six-character length field, and the nineteen
            // zero characters are produced the same way from an empty string.
            sendLength = StringFormater.formatLen(sendLength,6,true, '0',charset);
            zeroStr = StringFormater.formatLen("",19,true,'0',charset);
        } catch (UnsupportedEncodingException exception) {
        }
        // Header layout: length field, trade code, nineteen zeros, then "#", all placed before the
        // XML body.
        String head = sendLength+fullCode+zeroStr+"#";
        return head;
    }

}
