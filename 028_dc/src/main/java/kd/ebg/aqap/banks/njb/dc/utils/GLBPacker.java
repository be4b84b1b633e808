/*
 * Static helpers for a second message format. Three builders produce a head element with tr_code,
 * cms_corp_no, req_no, date, time, channel 5 and empty sign fields; they differ in where req_no,
 * user_no, org_code and file_flag come from. sign sends a request to the signing service over an
 * HTTP sign connection and extracts the text of the sign element from its reply. Bank parameters
 * and the charset are read from the current request context, so these methods must run inside one.
 */
package kd.ebg.aqap.banks.njb.dc.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class GLBPacker {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(GLBPacker.class);


    /**
     * Here req_no is a freshly generated sequence, user_no and org_code come from bank parameters,
     * and the caller supplies file_flag. Date and time are formatted from one Date, so tr_acdt and
     * tr_time describe the same instant.
     */
    public static Element getHeadPackerData(String serviceId, String file_flag) throws EBServiceException {
        Element head = new Element("head");
        Date now = new Date();
        String date = DateTimeUtils.format(now, "yyyyMMdd");
        String time = DateTimeUtils.format(now, "HHmmss");
        RequestContextUtils.getParameter().getBankParameter("check_flag");

        String bankBatchSeqId = Sequence.genSequence();
        String cms_corp_no = RequestContextUtils.getParameter().getBankParameter("cms_corp_no");
        String user_no = RequestContextUtils.getParameter().getBankParameter("user_no");
        String org_code = RequestContextUtils.getParameter().getBankParameter("org_code");
        JDomUtils.addChild(head, "tr_code", serviceId);
        JDomUtils.addChild(head, "cms_corp_no", cms_corp_no);
        JDomUtils.addChild(head, "user_no", user_no);
        JDomUtils.addChild(head, "org_code", org_code);
        JDomUtils.addChild(head, "serial_no", "");
        JDomUtils.addChild(head, "req_no", bankBatchSeqId);
        JDomUtils.addChild(head, "tr_acdt",date);
        JDomUtils.addChild(head, "tr_time", time);
        JDomUtils.addChild(head, "channel", "5");
        JDomUtils.addChild(head, "sign", "");
        JDomUtils.addChild(head, "file_flag", file_flag);
        JDomUtils.addChild(head, "reserved", "");
        return head;
    }

    /**
     * Requires a non-empty array: req_no is the bank batch sequence id of paymentInfos[0], so an
     * empty array throws ArrayIndexOutOfBoundsException. user_no and org_code are sent empty.
     */
    public static Element getHeadPackerData2(String serviceId,PaymentInfo[] paymentInfos, String file_flag) throws EBServiceException {
        Element head = new Element("head");
        Date now = new Date();
        String date = DateTimeUtils.format(now, "yyyyMMdd");
        String time = DateTimeUtils.format(now, "HHmmss");
        String cms_corp_no = RequestContextUtils.getParameter().getBankParameter("cms_corp_no");
        String bankBatchSeqId = paymentInfos[0].getBankBatchSeqId();
        JDomUtils.addChild(head, "tr_code", serviceId);
        JDomUtils.addChild(head, "cms_corp_no", cms_corp_no);
        JDomUtils.addChild(head, "user_no", "");
        JDomUtils.addChild(head, "org_code", "");
        JDomUtils.addChild(head, "serial_no", "");
        JDomUtils.addChild(head, "req_no", bankBatchSeqId);
        JDomUtils.addChild(head, "tr_acdt",date);
        JDomUtils.addChild(head, "tr_time", time);
        JDomUtils.addChild(head, "channel", "5");
        JDomUtils.addChild(head, "sign", "");
        JDomUtils.addChild(head, "file_flag", file_flag);
        JDomUtils.addChild(head, "reserved", "");
        return head;
    }

    /**
     * Works like getHeadPackerData2, but req_no is the first payment's batch sequence id rather
     * than its bank batch sequence id. file_flag is fixed at 1, and an empty check_flag element is
     * added before reserved.
     */
    public static Element getHeadPackerData(String serviceId, PaymentInfo[] paymentInfos) throws EBServiceException {
        Element head = new Element("head");
        Date now = new Date();
        String date = DateTimeUtils.format(now, "yyyyMMdd");
        String time = DateTimeUtils.format(now, "HHmmss");
        String bankBatchSeqId = paymentInfos[0].getBatchSeqId();
        String cms_corp_no = RequestContextUtils.getParameter().getBankParameter("cms_corp_no");
        JDomUtils.addChild(head, "tr_code", serviceId);
        JDomUtils.addChild(head, "cms_corp_no", cms_corp_no);
        JDomUtils.addChild(head, "user_no", "");
        JDomUtils.addChild(head, "org_code", "");
        JDomUtils.addChild(head, "serial_no", "");
        JDomUtils.addChild(head, "req_no", bankBatchSeqId);
        JDomUtils.addChild(head, "tr_acdt",date);
        JDomUtils.addChild(head, "tr_time", time);
        JDomUtils.addChild(head, "channel", "5");
        JDomUtils.addChild(head, "sign", "");
        JDomUtils.addChild(head, "file_flag", "1");
        JDomUtils.addChild(head, "check_flag", "");
        JDomUtils.addChild(head, "reserved", "");
        return head;
    }


    /**
     * Returns the signature text for reqstMsg. The message is passed through replaceBlank before
     * its byte length is taken, so the Content-Length header matches the exact bytes sent.
     */
    public static String sign(String reqstMsg) throws EBServiceException {
        try {
            logger.info("Http 上送银行数据为 to sign ： 222222 tmp 内容 = " + GLBStringUtils.replaceBlank(reqstMsg));
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            reqstMsg = GLBStringUtils.replaceBlank(reqstMsg);
            String charsetName = RequestContextUtils.getCharset();
            // Content-Length counts bytes in the request charset, not characters: in UTF-8 a
            // two-character Chinese string gives 6.
            byte[] bytes = reqstMsg.getBytes(charsetName);
            String tmp = String.valueOf(bytes.length);
            logger.info("Http 上送银行数据为 to sign ： 222222 tmp Content-Length = " + tmp);
            // Both headers are set on the factory before the sign connection is created from it.
            factory.setHttpHeader("Content-Length", tmp);
            factory.setHttpHeader("Content-Type", "INFOSEC_SIGN/1.0");
            IConnection signConn = factory.createSignConnection();
            signConn.openConnection();
            try (OutputStream os = signConn.getOutputStream()) {
                try (InputStream is = signConn.getInputStream()) {
                    // The whole message is written and the output stream closed before the reply
                    // is read.
                    IOUtils.sendFully(os, reqstMsg);
                    IOUtils.closeOutputStreamQuietly(os);
                    String signResult = IOUtils.readFully(is);
                    IOUtils.closeInputStreamQuietly(is);
                    String s =  parseSignRspMsg(signResult);
                    return s;
                }
            }
        } catch (Throwable t) {
            // EBServiceExceptions from parseSignRspMsg pass through with their specific message.
            // Any other throwable, checked or not, is wrapped as a generic signing failure.
            if (t instanceof EBServiceException)
                throw (EBServiceException) t;

            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败", "GLBPacker_0", "ebg-aqap-banks-njb-dc", new Object[0]), t);
        }
    }

    /**
     * Extracts the sign element from a raw reply that may carry other text around it, parses it as
     * XML and returns its text. It throws a service exception when the reply or the extracted text
     * is empty.
     */
    private static String parseSignRspMsg(String signRspMsg) throws EBServiceException {

        logger.info("签名结果"+signRspMsg);

        if (StringUtils.isEmpty(signRspMsg)){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败,签名响应内容为空", "GLBPacker_1", "ebg-aqap-banks-njb-dc", new Object[0]));

        }

        String signStr = "<sign/>" ;

        if (signRspMsg != null && signRspMsg.trim().length() > 0)
        {
            int signBegin = signRspMsg.indexOf("<sign>");
            int signEnd = signRspMsg.indexOf("</sign>");
            // signEnd + 7 skips past the seven characters of "</sign>". For "abc<sign>XYZ</sign>",
            // signBegin is 3, signEnd is 12, and substring(3, 19) yields "<sign>XYZ</sign>".
            signStr = signRspMsg.substring(signBegin, signEnd+7);
        }
        String charsetName = RequestContextUtils.getCharset();
        // An XML declaration is prepended so the fragment parses as a document whose root is the
        // sign element.
        Element sign = JDomUtils.string2Root("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + signStr, charsetName);
        if (sign == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败,签名响应内容中没有sign节点", "GLBPacker_2", "ebg-aqap-banks-njb-dc", new Object[0]));
        }

        String signed = sign.getText();

        logger.info("sign.getText"+signed);
        if (StringUtils.isEmpty(signed)){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败,签名响应内容中sign节点内容为空", "GLBPacker_3", "ebg-aqap-banks-njb-dc", new Object[0]));
        }

        logger.info("签名成功");
        return signed;
    }

}
