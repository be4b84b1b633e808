/*
 * Talks to the bank's front proxy for the file steps of batch agent pay. uploadFile and
 * downloadFile each build a GBK-encoded simulator XML whose head comes from createHead, and post
 * it through sendAndRecv to the b2e005110 or b2e005111 endpoint. Each then checks both the head
 * response code and the body status code against BIZ_SUCCESS before returning the fileContent
 * text. sendAndRecvMsg sends through the framework connection instead of a raw URLConnection, and
 * downloadNet reads any URL into text.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.utils.DateHelper;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CEB_DCFileUtils {
    public static final EBGLogger logger = EBGLogger.getInstance().getLogger(CEB_DCFileUtils.class);
    /**
     * Compared case-insensitively with both the head rspcode and the body status code; any other
     * value ends the upload or download with an exception.
     */
    public static final String BIZ_SUCCESS = "BIZ_SUCCESS";
    private static String uploadFile = "uploadFile";
    private static String downloadFile = "downloadFile";

    public static String sendAndRecv(String uri, String content) throws EBServiceException {
        String ip = RequestContextUtils.getBankParameterValue("ip");
        String port = RequestContextUtils.getBankParameterValue("FrontProxyPort");
        String timeOut = RequestContextUtils.getBankParameterValue("FrontProxyTimeout");
        // FrontProxyTimeout must parse as an integer; a non-numeric or missing value throws
        // NumberFormatException here, outside the try block. A value of zero falls back to 5.
        int minTimeOut = Integer.parseInt(timeOut);
        if (minTimeOut == 0) {
            minTimeOut = 5;
        }
        String result = "";
        try {
            URL realUrl = new URL("http://" + ip + ":" + port + uri);
            URLConnection conn = realUrl.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // The value is multiplied by 60000, so it counts minutes: 5 gives a connect timeout of
            // 300000 ms. Only the connect timeout is set, not a read timeout.
            conn.setConnectTimeout(60000 * minTimeOut);

            // The body must be written and flushed before getInputStream is called, because
            // reading commits the request and no further output can be sent. Both streams are
            // closed by try-with-resources.
            try (PrintWriter outPrintWriter = new PrintWriter(new java.io.OutputStreamWriter(conn.getOutputStream(), "GBK"))) {
                outPrintWriter.print(content);
                outPrintWriter.flush();
                try (InputStream in = conn.getInputStream()) {
                    String encoding = "GBK";
                    result = IOUtils.readFully(in, encoding);
                }

            }

        } catch (Exception e) {
            logger.error(e.toString());
        }

        return result;
    }

    /**
     * Reads the whole body of myURL as text in the platform default charset, appending each chunk
     * read to the StringBuilder. A malformed URL is thrown straight to the caller.
     */
    public StringBuilder downloadNet(String myURL) throws MalformedURLException {
        int byteread = 0;
        int bytesum = 0;
        StringBuilder content = new StringBuilder();
        URL url = new URL(myURL);

        try {
            URLConnection conn = url.openConnection();
            try {
                try (InputStreamReader inStream = new InputStreamReader(conn.getInputStream())) {
                    char[] buffer = new char[1204];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread;
                        content.append(buffer, 0, byteread);

                    }
                }


            } catch (Exception e) {
                logger.error(e.toString());
                throw new RuntimeException(e);
            }

        } catch (FileNotFoundException e) {
            logger.error(e.toString());

        } catch (IOException e) {
            logger.error(e.toString());

        }

        // If the connection cannot be opened the empty content is returned; a read failure throws.
        return content;
    }

    /**
     * b2e005110 上传文件
     */
    public String uploadFile(String fileName, String fileContent) throws EBServiceException {
        // Any exception from packing, sending or parsing, including the parse step's own service
        // exceptions, goes through EBExceiptionUtil.serviceException before leaving. The value
        // returned is the trimmed fileContent element of the reply, which the parse step treats as
        // the name of the uploaded file.
        try {
            String rqstStr = packUplaodFileXML(fileName, fileContent);
            String rspStr = sendAndRecv("/ent/transcode=b2e005110.do", rqstStr);
            return parseUplaodFileXML(rspStr);

        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * b2e005111 下载文件
     */
    public String downloadFile(String fileName) throws EBServiceException {
        // Follows the same flow as uploadFile, but against b2e005111 and with only the file name
        // in the request.
        try {
            String rqstStr = packDownlaodFileXML(fileName);
            String rspStr = sendAndRecv("/ent/transcode=b2e005111.do", rqstStr);
            return parseDownlaodFileXML(rspStr);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }

    }

    /**
     * Request layout: a simulator root, a head built by createHead with bizType downloadFile and a
     * freshly generated sequence, then body/reqPara/fileName.
     */
    private String packDownlaodFileXML(String fileName) throws EBServiceException {
        Element root = JDomUtils.createRoot("simulator");
        Element head = createHead(downloadFile);
        JDomUtils.addChild(root, head);
        Element body = JDomUtils.addChild(root, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "fileName", fileName);
        return JDomUtils.root2String(root, "GBK");

    }

    /**
     * Uses the same layout as the download request, but reqPara holds file and fileContent; the
     * text is serialized in GBK to match the encoding sendAndRecv writes.
     */
    private String packUplaodFileXML(String fileName, String fileContent) throws EBServiceException {
        Element root = JDomUtils.createRoot("simulator");
        Element head = createHead(uploadFile);
        JDomUtils.addChild(root, head);
        Element body = JDomUtils.addChild(root, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "file", fileName);
        JDomUtils.addChild(reqPara, "fileContent", fileContent);

        return JDomUtils.root2String(root, "GBK");
    }


    /**
     * Checks the reply twice. First the head rspcode is read through parseHeader, then
     * body/rspPara/status/code; each is compared against BIZ_SUCCESS, and either mismatch throws
     * with its code and message.
     */
    private String parseUplaodFileXML(String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, "GBK");

        BankResponse head = parseHeader(root);
        if (!BIZ_SUCCESS.equalsIgnoreCase(head.getResponseCode())) {

            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("文件上传异常 ,%1$s,%2$s", "CEB_DCFileUtils_6", "ebg-aqap-banks-ceb-dc", new Object[0]),
                    head.getResponseCode(), head.getResponseMessage()));
        }


        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code",
                ResManager.loadKDString("业务状态码", "CEB_DCFileUtils_1", "ebg-aqap-banks-ceb-dc", new Object[0]));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");
        if (!BIZ_SUCCESS.equalsIgnoreCase(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("文件上传失败 ,%1$s,%2$s", "CEB_DCFileUtils_7", "ebg-aqap-banks-ceb-dc", new Object[0]),
                    ReturnCode, ReturnMsg));

        }
        Element filContent = JDomUtils.getChildElementNotNull(rspPara, "fileContent");
        String fileName = filContent.getTextTrim();
        return fileName;
    }

    /**
     * Mirrors parseUplaodFileXML, except that fileContent is read with getChildTextTrim rather
     * than a NotNull getter.
     */
    private String parseDownlaodFileXML(String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, "GBK");

        BankResponse head = parseHeader(root);
        if (!BIZ_SUCCESS.equalsIgnoreCase(head.getResponseCode())) {

            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("文件下载异常 ,%1$s,%2$S", "CEB_DCFileUtils_8", "ebg-aqap-banks-ceb-dc", new Object[0]),
                    head.getResponseCode(), head.getResponseMessage()));
        }


        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code",
                ResManager.loadKDString("业务状态码", "CEB_DCFileUtils_1", "ebg-aqap-banks-ceb-dc", new Object[0]));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");
        if (!BIZ_SUCCESS.equalsIgnoreCase(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("文件下载失败 ,%1$s,%2$s", "CEB_DCFileUtils_9", "ebg-aqap-banks-ceb-dc", new Object[0]),
                    ReturnCode, ReturnMsg));

        }

        String fileContent = JDomUtils.getChildTextTrim(rspPara, "fileContent");


        return fileContent;
    }


    /**
     * Uses a new value from Sequence.genSequence as the request sequence.
     */
    public static Element createHead(String bizType) throws EBServiceException {
        return createHead(bizType, Sequence.genSequence());
    }


    /**
     * Builds a detached head element holding the current date and time from DateHelper, the
     * bizType and the given sequence; the caller attaches it to its own root.
     */
    public static Element createHead(String bizType, String inSeq) throws EBServiceException {
        Element head = new Element("head");
        JDomUtils.addChild(head, "reqDate", DateHelper.currentDate());
        JDomUtils.addChild(head, "reqTime", DateHelper.currentTime());
        JDomUtils.addChild(head, "bizType", bizType);
        JDomUtils.addChild(head, "sequence", inSeq);
        return head;
    }

    /**
     * Reads rspcode from the required head element as the response code and rspMsg as the message,
     * for the callers' BIZ_SUCCESS check.
     */
    public static BankResponse parseHeader(Element root) throws EBServiceException {
        // head - 报文头，必输
        Element Head = JDomUtils.getChildElementNotNull(root, "head");

        // IBS交易返回代码
        String IBSReturnCode = JDomUtils.getChildTextNotNull(Head, "rspcode",
                ResManager.loadKDString("响应码", "CEB_DCFileUtils_5", "ebg-aqap-banks-ceb-dc", new Object[0]));
        // IBS交易返回提示信息
        String IBSReturnMsg = JDomUtils.getChildTextNullAsBlank(Head, "rspMsg");

        BankResponse response = new BankResponse();
        response.setResponseCode(IBSReturnCode);
        response.setResponseMessage(IBSReturnMsg);
        return response;
    }

    /**
     * Builds an upload request like packUplaodFileXML but writes the head inline. Its sequence is
     * bizType followed by fileName rather than a generated value: bizType uploadFile with file
     * a.txt gives the sequence uploadFilea.txt.
     */
    protected String packFileUploadXML(String bizType, String fileName,
                                       String content) throws EBServiceException {
        Element root = JDomUtils.createRoot("simulator");
        Element head = JDomUtils.addChild(root, "head");
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(head, "reqDate", DateHelper.currentDate());
        JDomUtils.addChild(head, "reqTime", DateHelper.currentTime());
        JDomUtils.addChild(head, "bizType", bizType);
        JDomUtils.addChild(head, "sequence", bizType + fileName);

        Element reqData = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqData, "file", fileName);
        JDomUtils.addChild(reqData, "fileContent", content);

        return JDomUtils.root2String(root, "GBK");
    }


    /**
     * Sends msg through a new AbstractImpl connection whose factory URI is replaced by uriParam,
     * then reads the reply with recv. An empty msg is logged, and IOUtils.sendFully is called on
     * the stream with no content instead of send. Any failure is rethrown as a service exception.
     */
    public static String sendAndRecvMsg(String param, String uriParam, String msg) throws EBServiceException, Exception {
        AbstractImpl impl = new AbstractImpl();
        ConnectionFactory connectionFactory = impl.getConnectionFactory();
        connectionFactory.setUri(uriParam);
        IConnection conn = impl.getConnection(connectionFactory);
        impl.openConnection(conn);
        try (OutputStream out = impl.getOutputStream(conn)) {
            if (StringUtils.isEmpty(msg)) {
                logger.info("body is empty");
                IOUtils.sendFully(out);
            } else {
                impl.send(out, msg);
            }
            try (InputStream in = impl.getInputStream(conn)) {
                String rspMsg = impl.recv(in);
                return rspMsg;
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }


}
