/*
 * Exchanges files with the bank front proxy over HTTP, using a simulator XML envelope. Each public
 * operation follows the same path: it packs a request with a freshly built head, sends it through
 * sendAndRecvMsg using connection settings from the current request's bank parameters, and parses
 * the reply in two stages. First the head's rspcode must equal BIZ_SUCCESS, then
 * body/rspPara/status/code must equal SUCCESS; otherwise a service exception carries the code and
 * message. Both operations return the trimmed text of the reply's fileContent element. createHead
 * and parseHeader are static and need no instance.
 */
package kd.ebg.aqap.banks.jshb.dc.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.HttpConnection;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class FileUtil extends AbstractImpl {
    /**
     * bizType values written into the request head to mark a request as an upload or a download.
     */
    private static String uploadFile = "uploadFile";

    private static String downloadFile = "downloadFile";

    private EBGLogger log = EBGLogger.getInstance().getLogger(FileUtil.class);


    // 上传文件
    public String uploadFile(String fileName,String fileContent){
        try {

            // The order is fixed: pack, send, parse. Any exception from these steps is rethrown as
            // a service exception, including a non-numeric port or timeout parameter.
            String rqstStr = packUplaodFileXML(fileName,fileContent);
            String rspStr = sendAndRecvMsg(rqstStr);
            return parseUplaodFileXML(rspStr);
        }catch (Exception e){
            throw EBExceiptionUtil.serviceException(e);
        }
    }
    // 下载文件
    public String downloadFile(String fileName) {
        try {
            String rqstStr = packDownlaodFileXML(fileName);
            String rspStr = sendAndRecvMsg(rqstStr);
            return parseDownlaodFileXML(rspStr);
        }catch (Exception e){
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    private String packUplaodFileXML(String fileName,String fileContent){
        // Builds simulator/head plus simulator/body/reqPara with file and fileContent children,
        // serialised as UTF-8.
        Element simulator = JDomUtils.createRoot("simulator");
        Element head = createHead(uploadFile);
        JDomUtils.addChild(simulator,head);
        Element body = JDomUtils.addChild(simulator,"body");
        Element reqPara = JDomUtils.addChild(body,"reqPara");
        JDomUtils.addChild(reqPara,"file",fileName);
        JDomUtils.addChild(reqPara,"fileContent",fileContent);
        return JDomUtils.root2String(simulator, "UTF-8");
    }
    private String packDownlaodFileXML(String fileName) {
        Element simulator = JDomUtils.createRoot("simulator");
        Element head = createHead(downloadFile);
        JDomUtils.addChild(simulator,head);
        Element body = JDomUtils.addChild(simulator,"body");
        Element reqPara = JDomUtils.addChild(body,"reqPara");
        // Download names the file in a fileName element, whereas the upload request uses an
        // element called file.
        JDomUtils.addChild(reqPara,"fileName",fileName);
        return JDomUtils.root2String(simulator, "UTF-8");
    }
    private String parseUplaodFileXML(String rspStr){
        // The raw reply passes through TCommon.parseRecvMsg before it is parsed as UTF-8 XML.
        Element root = JDomUtils.string2Root(TCommon.parseRecvMsg(rspStr), "UTF-8");
        BankResponse rsp = parseHeader(root);
        // This checks the envelope head; a failure reported in the body's status is checked
        // separately below under its own message key.
        if (!"BIZ_SUCCESS".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("文件上传异常 ,%1$s %2$s", "FileUtil_7", "ebg-aqap-banks-jshb-dc"), rsp.getResponseCode(),
                            rsp.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root,"body");
        Element rspPara = JDomUtils.getChildElementNotNull(body,"rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara,"status");
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status,"code",ResManager.loadKDString("业务状态码", "FileUtil_1", "ebg-aqap-banks-jshb-dc"));
        String ReturnMsg = JDomUtils.getChildTextTrim(status,"msg");
        // Only the exact code SUCCESS passes; the code and the optional msg text are formatted
        // into the failure message.
        if(!"SUCCESS".equals(ReturnCode)){
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("文件上传失败 ,%1$s %2$s", "FileUtil_8", "ebg-aqap-banks-jshb-dc"), ReturnCode,
                            ReturnMsg));
        }
        // On upload the reply must contain fileContent, and its trimmed text is what the public
        // method returns.
        Element filContent = JDomUtils.getChildElementNotNull(rspPara,"fileContent");
        String fileName = filContent.getTextTrim();
        return fileName;
    }
    private String parseDownlaodFileXML(String rspStr){
        Element root = JDomUtils.string2Root(TCommon.parseRecvMsg(rspStr), "UTF-8");
        BankResponse rsp = parseHeader(root);
        if (!"BIZ_SUCCESS".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("文件下载异常 ,%1$s %2$s", "FileUtil_9", "ebg-aqap-banks-jshb-dc"), rsp.getResponseCode(),
                            rsp.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root,"body");
        Element rspPara = JDomUtils.getChildElementNotNull(body,"rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara,"status");
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status,"code",ResManager.loadKDString("业务状态码", "FileUtil_1", "ebg-aqap-banks-jshb-dc"));
        String ReturnMsg = JDomUtils.getChildTextTrim(status,"msg");
        if(!"SUCCESS".equals(ReturnCode)){
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("文件下载失败 ,%1$s %2$s", "FileUtil_10", "ebg-aqap-banks-jshb-dc"), ReturnCode,
                            ReturnMsg));
        }
        // Unlike upload, fileContent is read with the plain trimmed getter rather than the NotNull
        // one.
        String fileContent = JDomUtils.getChildTextTrim(rspPara,"fileContent");
        return fileContent;
    }

    /**
     * This overload fills sequence from Sequence.genSequence(); use the two-argument form to
     * supply a known sequence number.
     */
    public static Element createHead(String bizType) {
        return createHead(bizType, Sequence.genSequence());
    }

    public static Element createHead(String bizType, String seqno) {
        Element head = new Element("head");

        // Children are added in the order reqDate, reqTime, bizType, sequence, with date and time
        // formatted by the DateTimeUtils defaults.
        JDomUtils.addChild(head, "reqDate", DateTimeUtils.formatDate(new Date()));
        JDomUtils.addChild(head, "reqTime", DateTimeUtils.formatTime(new Date()));
        JDomUtils.addChild(head, "bizType", bizType);
        JDomUtils.addChild(head, "sequence", seqno);

        return head;
    }

    public static BankResponse parseHeader(Element root) {
        // rspcode is read with the NotNull getter and rspMsg with the NullAsBlank getter. Both go
        // into a BankResponse that the parse methods compare against BIZ_SUCCESS.
        Element Head = JDomUtils.getChildElementNotNull(root, "head");
        String IBSReturnCode = JDomUtils.getChildTextNotNull(Head, "rspcode", ResManager.loadKDString("响应码", "FileUtil_5", "ebg-aqap-banks-jshb-dc"));
        String IBSReturnMsg = JDomUtils.getChildTextNullAsBlank(Head, "rspMsg");
        BankResponse response = new BankResponse();
        response.setResponseCode(IBSReturnCode);
        response.setResponseMessage(IBSReturnMsg);
        return response;
    }
    private String sendAndRecvMsg(String rqstStr){
        // Host, port and timeout come from the bank parameters ip, frontProxy_port and timeout of
        // the current request context. Port and timeout are parsed as int, so a non-numeric value
        // throws NumberFormatException before any connection is made.
        String ip = RequestContextUtils.getBankParameterValue("ip");
        String portStr = RequestContextUtils.getBankParameterValue("frontProxy_port");
        String timeOutStr = RequestContextUtils.getBankParameterValue("timeout");
        String charsetName = "UTF-8";
        int port = Integer.parseInt(portStr);
        int timeOut = Integer.parseInt(timeOutStr);
        Map<String, String> header = new HashMap<>();
        // The connection uses an empty path and no extra headers, and the timeout value is passed
        // through unchanged.
        IConnection conn = new HttpConnection(ip, port, "", header, timeOut);
        log.info("打开连接:["+ip+":"+port+"]");
        // The connection is opened outside the try block, so a failure here escapes without the
        // send-failure wrapping below.
        openConnection(conn);
        try (OutputStream os = getOutputStream(conn)) {
            // The whole request is written before the input stream is obtained; the nested
            // resources close input first, then output.
            IOUtils.sendFully(os, rqstStr, charsetName);

            try (InputStream is = getInputStream(conn)) {
                String rspStr = IOUtils.readFully(is, charsetName);
                return rspStr;
            }
        }catch (Exception ex){
            // Any failure while writing or reading is wrapped with a send-failure message that
            // keeps the original cause.
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("请求发送失败：", "FileUtil_6", "ebg-aqap-banks-jshb-dc"), ex);

        }
    }
}
