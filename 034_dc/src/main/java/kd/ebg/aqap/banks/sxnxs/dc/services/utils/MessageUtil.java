/*
 * Builds the common request head and frames serialized XML for sending to the bank. The payment
 * and query classes call getHead with their transaction code, business code and serial number,
 * append their own Body, serialize the result with the request charset and pass it to getSendMsg.
 */
package kd.ebg.aqap.banks.sxnxs.dc.services.utils;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class MessageUtil {

    public static Element getHead(String BankTransCode, String BusiCode, String CorpSerialNo) {
        Element Request = new Element("Request");// 电文根结点
        Element Head = JDomUtils.addChild(Request, "Head");
        JDomUtils.addChild(Head, "MsgType", "RQ");// 报文类型
        JDomUtils.addChild(Head, "BankTransCode", BankTransCode);// 银行交易码
        JDomUtils.addChild(Head, "BusiCode", BusiCode);// 接口业务码
        String CorpCode = RequestContextUtils.getBankParameterValue("CorpNo");
        JDomUtils.addChild(Head, "CorpCode", CorpCode);// 单位编号
        JDomUtils.addChild(Head, "CorpTransDate", DateUtil.formatDate(new Date()));// 企业交易日期
        JDomUtils.addChild(Head, "CorpTransTime", DateUtil.formatTime(new Date()));// 企业交易时间
        JDomUtils.addChild(Head, "CorpSerialNo", CorpSerialNo);// 企业流水号
        JDomUtils.addChild(Head, "CorpCustID", RequestContextUtils.getBankParameterValue("OpNo"));// 企业操作柜员
        JDomUtils.addChild(Head, "ChanFlag", "C1");
        JDomUtils.addChild(Head, "AddFld1", "1");
        return Request;
    }


    public static String getSendMsg(String xml) {
        String encoding = RequestContextUtils.getCharset();
        String xmlLeng;
        try {
            // The prefix counts bytes in the request charset, not characters, so a multi-byte
            // character counts more than once; e.g. 345 bytes give 00000345, and because %08d only
            // pads, a length of more than eight digits is not cut.
            int length = xml.getBytes(encoding).length;
            xmlLeng = String.format("%08d", length);
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取长度异常", "MessageUtil_0", "ebg-aqap-banks-sxnxs-dc"), e);
        }
        return xmlLeng + xml;
    }
}
