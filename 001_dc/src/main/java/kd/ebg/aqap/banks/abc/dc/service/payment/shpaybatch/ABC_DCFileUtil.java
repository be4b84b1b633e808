/*
 * Sends file upload and download requests through the front-proxy connection inherited from
 * AbstractImpl. Each public call builds a simulator XML request with a head (date, time, business
 * type, sequence) and a body reqPara. It sends the request over a newly opened connection with
 * sendAndRecvMsg and then parses the reply. A reply counts as success only when both the head
 * rspcode and the body status code equal BIZ_SUCCESS; otherwise a service exception carries the
 * code and message. Upload then returns true, and download returns the reply's fileContent text.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 农行文件中心
 */
public class ABC_DCFileUtil extends AbstractImpl {

    /**
     * Business type written into the head of upload requests.
     */
    private static String uploadFile = "uploadFile";

    /**
     * Business type written into the head of download requests.
     */
    private static String downloadFile = "downloadFile";

    //文件上传
    public boolean uploadFile(String fileName, String fileContent, String bizSeqId) {
        // Returns true or throws; every exception, including service exceptions raised while
        // parsing, is wrapped again by serviceException(e).
        try {

            String rqstStr = packUplaodFileXML(fileName, fileContent);

            String rspStr = sendAndRecvMsg(rqstStr, bizSeqId);

            return parseUplaodFileXML(rspStr);

        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }


    }

    //文件下载
    public String downloadFile(String fileName, String bizSeqId) {

        // Same pack, send and parse order as upload; any failure is thrown wrapped, and success
        // returns the file content from the reply.
        try {
            String rqstStr = packDownlaodFileXML(fileName);

            String rspStr = sendAndRecvMsg(rqstStr, bizSeqId);

            return parseDownlaodFileXML(rspStr);

        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }

    }

    private boolean parseUplaodFileXML(String rspStr) {
        // Both reply levels must report BIZ_SUCCESS: first the head rspcode, then
        // body/rspPara/status/code.
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = parseHeader(root);
        if (!"BIZ_SUCCESS".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传异常 ,%1$s","ABC_DCFileUtil_7","ebg-aqap-banks-abc-dc"),rsp.getResponseCode() + " " + rsp.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        // The status code is required and is named in the error when missing; msg is optional.
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code", ResManager.loadKDString("业务状态码","ABC_DCFileUtil_1","ebg-aqap-banks-abc-dc"));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");
        if (!"BIZ_SUCCESS".equals(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传失败 ,%1$s","ABC_DCFileUtil_8","ebg-aqap-banks-abc-dc"),ReturnCode + " " + ReturnMsg));
        }

        return true;
    }


    private String parseDownlaodFileXML(String rspStr) {
        // Checks the reply at the same two levels as the upload parser before the content is read.
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = parseHeader(root);
        if (!"BIZ_SUCCESS".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件下载异常 ,%1$s","ABC_DCFileUtil_9","ebg-aqap-banks-abc-dc"),rsp.getResponseCode() + " " + rsp.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code", ResManager.loadKDString("业务状态码","ABC_DCFileUtil_1","ebg-aqap-banks-abc-dc"));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");
        if (!"BIZ_SUCCESS".equals(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传失败 ,%1$s","ABC_DCFileUtil_8","ebg-aqap-banks-abc-dc"),ReturnCode + " " + ReturnMsg));
        }

        String fileContent = JDomUtils.getChildTextTrim(rspPara, "fileContent");


        return fileContent;
    }

    private String packDownlaodFileXML(String fileName) {
        // Request shape: a simulator root holding a head and body/reqPara/fileName.
        Element simulator = JDomUtils.createRoot("simulator");
        Element head = createHead(downloadFile);
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "fileName", fileName);
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    private String packUplaodFileXML(String fileName, String fileConten) {
        Element simulator = JDomUtils.createRoot("simulator");
        Element head = createHead(uploadFile);
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "fileName", fileName);
        // Upload carries the whole file as the text of fileContent, serialized with the request
        // charset.
        JDomUtils.addChild(reqPara, "fileContent", fileConten);
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }


    public static Element createHead(String bizType) {
        // Each request gets a fresh sequence number from Sequence.genSequence.
        return createHead(bizType, Sequence.genSequence());
    }

    public static Element createHead(String bizType, String seqno) {
        Element head = new Element("head");
        // The date is eight digits in yyyyMMdd form; the time uses hyphens, as in 14-05-09.
        JDomUtils.addChild(head, "reqDate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "reqTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HH-mm-ss")));
        JDomUtils.addChild(head, "bizType", bizType);
        JDomUtils.addChild(head, "sequence", seqno);
        return head;
    }


    public static BankResponse parseHeader(Element root) {

        Element Head = JDomUtils.getChildElementNotNull(root, "head");
        // rspcode is required; a missing rspMsg becomes blank instead of failing.
        String IBSReturnCode = JDomUtils.getChildTextNotNull(Head, "rspcode", ResManager.loadKDString("响应码","ABC_DCFileUtil_4","ebg-aqap-banks-abc-dc"));
        String IBSReturnMsg = JDomUtils.getChildTextNullAsBlank(Head, "rspMsg");
        BankResponse response = new BankResponse();
        response.setResponseCode(IBSReturnCode);
        response.setResponseMessage(IBSReturnMsg);

        return response;

    }


    /**
     * Opens a new connection per call: gets the factory and the front-proxy connection, opens it,
     * writes the request, then reads the reply. The output is closed quietly before the input
     * stream is obtained, so the request is fully written first; try-with-resources then closes
     * each stream again when leaving its block.
     */
    private String sendAndRecvMsg(String rqstStr, String bizSeqId) {
        try {
            ConnectionFactory factory = getConnectionFactory();

            IConnection conn = getFrontProxyConnection(factory);

            openConnection(conn);

            try (OutputStream os = getOutputStream(conn)) {
                send(os, rqstStr);
                closeOutputStreamQuietly(os);
                try (InputStream is = getInputStream(conn)) {
                    String rspStr = recv(is);
                    closeInputStreamQuietly(is);
                    return rspStr;
                }
            }
        } catch (Exception e) {
            // Any failure becomes a service exception whose message includes the cause's message
            // when it has one.
            String errorMsg = ResManager.loadKDString("明细查询出现异常","ABC_DCFileUtil_5","ebg-aqap-banks-abc-dc");
            if (!StringUtils.isEmpty(e.getMessage())) {
                errorMsg =  String.format(ResManager.loadKDString("明细查询出现异常:%s","ABC_DCFileUtil_6","ebg-aqap-banks-abc-dc"),e.getMessage());
            }
            throw EBExceiptionUtil.serviceException(errorMsg, e);
        }
    }


}
