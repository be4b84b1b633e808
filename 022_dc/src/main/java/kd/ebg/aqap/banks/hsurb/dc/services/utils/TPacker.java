/*
 * Builds the XML messages for this bank. One is the common request head: a QLBankData root with
 * opReq holding bsnCode, cstNo, reqTime and an empty ReqParam for callers to fill. The other is
 * the sign request: a msg with a fixed head (type 0, id 1005, sn 0, version 1) and a body holding
 * the original data and its length. createSignXmlMsg with signXml2String is the path SignUtils
 * uses. getSignXmlStr builds the same shape by concatenation, while getDataLen and getSignData
 * compute the length by counting each character in U+4E00–U+9FA5 as two.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.utils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 报文封装
 *
 */
public class TPacker {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(TPacker.class);


    /**
     * 通用报文头
     */
    public static Element createCommonHead(String tr_code, String cstNo, String req_no, String d) {
        Element QLBankData = JDomUtils.createRoot("QLBankData");

        Element opReq = JDomUtils.addChild(QLBankData, "opReq");
        JDomUtils.addChild(opReq, "bsnCode", tr_code);
        JDomUtils.addChild(opReq, "cstNo", cstNo);
        JDomUtils.addChild(opReq, "reqTime", d);
        // ReqParam is left empty; callers look it up by name and append their fields.
        JDomUtils.addChild(opReq, "ReqParam");

        return QLBankData;
    }


    public static Element createSignXmlMsg(String oMsg, String encoding) {
        Element msg = JDomUtils.createRoot("msg");

        Element msg_head = JDomUtils.addChild(msg, "msg_head");
        Element msg_body = JDomUtils.addChild(msg, "msg_body");

        JDomUtils.addChild(msg_head, "msg_type", "0");
        JDomUtils.addChild(msg_head, "msg_id", "1005");
        JDomUtils.addChild(msg_head, "msg_sn", "0");
        JDomUtils.addChild(msg_head, "version", "1");

        try {
            // The length is a byte count in the given charset, not a character count. "A|CNY|G"
            // gives 7 in any ASCII-compatible charset, and each Chinese character adds 2 in GBK or
            // 3 in UTF-8.
            JDomUtils.addChild(msg_body, "origin_data_len", "" + oMsg.getBytes(encoding).length);
        } catch (UnsupportedEncodingException e) {
            EBExceiptionUtil.serviceException(e);
        }
        JDomUtils.addChild(msg_body, "origin_data", oMsg);

        return msg;
    }

    /**
     * Approximates a double-byte length: for "ab中文" the total length is 4 and 2 characters fall in
     * the range, so (4-2)+2*2=6. Characters outside the range, including other CJK blocks, count
     * as one.
     */
    public static String getDataLen(StringBuffer singSb) {
        String temp = null;
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]+");//根据Unicode编码匹配中文汉字
        Matcher m = p.matcher(singSb.toString());
        int i = 0;
        while (m.find()) {
            temp = m.group(0);//当前分组所匹配的子序列
            i += temp.length();
            System.out.println(temp + ":" + temp.length());
        }
        System.out.println("中文个数：" + i);

        int length = singSb.length();
        System.out.println("原长度：" + length);
        length = (length - i) + i * 2;
        System.out.println("处理后长度：" + length);

        return length + "";
    }

    /**
     * Uses a fixed sample string loaded through ResManager and applies the same double-counting
     * rule as getDataLen before wrapping it in a hand-built sign message.
     */
    public static String getSignData() {
        StringBuilder singSb = new StringBuilder();
        singSb.append(ResManager.loadKDString("100000000000000000|企业30|6200000000000000000|张三|5.00", "TPacker_0", "ebg-aqap-banks-hsurb-dc", new Object[0]));
        String temp = null;
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]+");//根据Unicode编码匹配中文汉字
        Matcher m = p.matcher(singSb.toString());
        int i = 0;
        while (m.find()) {
            temp = m.group(0);//当前分组所匹配的子序列
            i += temp.length();
            System.out.println(temp + ":" + temp.length());
        }
        System.out.println("中文个数：" + i);

        int length = singSb.length();
        System.out.println("原长度：" + length);
        length = (length - i) + i * 2;
        System.out.println("处理后长度：" + length);

        // The declaration here names gb2312 regardless of any charset parameter.
        StringBuilder sb = new StringBuilder("<?xml version=1.0 encoding = \"gb2312\"?>");
        sb.append("<msg>");
        sb.append("<msg_head>");
        sb.append("<msg_type>0</msg_type>");
        sb.append("<msg_id>1005</msg_id>");
        sb.append("<msg_sn>0</msg_sn>");
        sb.append("<version>1</version>");
        sb.append("</msg_head>");

        sb.append("<msg_body>");

        sb.append("<origin_data_len>").append(length).append("</origin_data_len>");
        sb.append("<origin_data>").append(singSb).append("</origin_data>");

        sb.append("</msg_body>");
        sb.append("<msg>");
        return sb.toString();
    }


    /**
     * Serializes the sign message without indentation or separators, in the same charset that was
     * used to compute origin_data_len.
     */
    public static String signXml2String(String oMsg, String encoding) {
        Element msg = TPacker.createSignXmlMsg(oMsg, encoding);
        return JDomUtils.root2StringNoIndentLineNoSeparator(msg, encoding);
    }


    /**
     * The declaration carries the given charset, and origin_data_len is the byte length of oMsg in
     * that charset.
     */
    public static String getSignXmlStr(String oMsg, String encoding) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>");
            sb.append("<msg>");
            sb.append("<msg_head>");
            sb.append("<msg_type>0</msg_type>");
            sb.append("<msg_id>1005</msg_id>");
            sb.append("<msg_sn>0</msg_sn>");
            sb.append("<version>1</version>");
            sb.append("</msg_head>");

            sb.append("<msg_body>");
            sb.append("<origin_data_len>").append(oMsg.getBytes(encoding).length).append("</origin_data_len>");
            sb.append("<origin_data>").append(oMsg).append("</origin_data>");
            sb.append("</msg_body>");
            sb.append("</msg>");
        } catch (UnsupportedEncodingException e) {
            EBExceiptionUtil.serviceException(e);
        }
        return sb.toString();
    }

}
