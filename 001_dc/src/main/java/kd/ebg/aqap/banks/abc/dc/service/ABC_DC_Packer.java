/*
 * Builds outgoing request XML for the bank and frames it for sending. A caller first creates an
 * "ap" root that carries the common header: transaction code, corporate and operator numbers read
 * from bank parameters, request sequence, date and time. The caller then appends business
 * elements, and optionally a Corp booking block via packCorp. Finally covert2ABCMessage serializes
 * the root in the request charset and prefixes a length header. There are two header layouts:
 * createABCRoot4New writes CCTransCode with ProductID ICC and ChannelType ERP, while createABCRoot
 * writes TransCode with ChannelType 0.
 */
package kd.ebg.aqap.banks.abc.dc.service;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class ABC_DC_Packer {
    /**
     * Convenience overload that supplies a fresh Sequence.genSequence value as ReqSeqNo.
     */
    public static Element createABCRoot4New(String transCode) {
        return createABCRoot4New(transCode, Sequence.genSequence());
    }

    public static Element createABCRoot4New(String transCode, String reqSeqNo) {
        Element root = new Element("ap");
        JDomUtils.addChild(root, "CCTransCode", transCode);
        JDomUtils.addChild(root, "ProductID", "ICC");
        JDomUtils.addChild(root, "ChannelType", "ERP");
        JDomUtils.addChild(root, "CorpNo", RequestContextUtils.getBankParameterValue("CorpNo"));
        JDomUtils.addChild(root, "OpNo", RequestContextUtils.getBankParameterValue("OpNo"));
        JDomUtils.addChild(root, "AuthNo", "");
        JDomUtils.addChild(root, "ReqSeqNo", reqSeqNo);
        // A non-empty testServerDate bank parameter replaces today's date in ReqDate. ReqTime is
        // still taken from the real clock.
        String testServerDate = RequestContextUtils.getBankParameterValue("testServerDate");
        if (StrUtil.isEmpty(testServerDate)) {
            JDomUtils.addChild(root, "ReqDate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        }else {
            JDomUtils.addChild(root, "ReqDate", testServerDate);
        }
        JDomUtils.addChild(root, "ReqTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(root, "Sign", "");
        return root;
    }

    public static Element createABCRoot(String tradeCode) {
        return createABCRoot(tradeCode, Sequence.genSequence());
    }

    /**
     * @param tradeCode 交易码
     * @param seqno     请求流水号（ReqSeqNo）
     */
    public static Element createABCRoot(String tradeCode, String seqno) {
        // Unlike createABCRoot4New, ReqDate here always uses the current date and ignores
        // testServerDate.
        Element root = JDomUtils.createRoot("ap");
        JDomUtils.addChild(root, "TransCode", tradeCode);
        JDomUtils.addChild(root, "ChannelType", "0");
        JDomUtils.addChild(root, "CorpNo", RequestContextUtils.getBankParameterValue("CorpNo"));
        JDomUtils.addChild(root, "OpNo", RequestContextUtils.getBankParameterValue("OpNo"));
        JDomUtils.addChild(root, "AuthNo", "");
        JDomUtils.addChild(root, "ReqSeqNo", seqno);
        JDomUtils.addChild(root, "ReqDate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(root, "ReqTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(root, "Sign", "");
        return root;
    }

    /**
     * Must be given the finished root. Any element added after this call is not in the returned
     * string.
     */
    public static String covert2ABCMessage(Element root) {
        String charset = RequestContextUtils.getCharset();

        String xml = JDomUtils.root2StringWithoutXMLDeclaration(root, charset);

        return appendABCHead(xml);
    }

    // 7位报文头："0"加报文字节长度，右补空格
    private static String appendABCHead(String str) {
        // Length is counted in bytes of the same request charset used to serialize at
        // covert2ABCMessage, so a multi-byte character adds more than one to the count.
        String charset = RequestContextUtils.getCharset();
        byte[] content = StrUtil.bytes(str, charset);
        // For example, a 345-byte body gives "0345" padded with three spaces to "0345   ", and the
        // body follows directly.
        String head = StrUtil.padEnd("0" + content.length, 7, ' ');
        head += str;
        return head;
    }

    /**
     * Returns the new Corp element so callers can add more fields under it.
     */
    public static Element packCorp(Element root) {
        Element corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corp, "BookingDate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(corp, "BookingTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(corp, "BookingFlag", "0");  // 不预约
        return corp;
    }
}
