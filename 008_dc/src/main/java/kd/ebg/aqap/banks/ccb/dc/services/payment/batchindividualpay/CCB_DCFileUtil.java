/*
 * Moves batch payment file content to and from the bank front proxy as XML "simulator" messages.
 * uploadFile and downloadFile each pack a request, made of a head with date, time, bizType and a
 * new sequence plus a reqPara body. They send it through sendAndRecvMsg and parse the reply. The
 * EBContext process flag is moved through the pack, connection and parse phases. A reply must pass
 * two checks in order, header rspcode "BIZ_SUCCESS" then body status code "SUCCESS", and either
 * failing throws a service exception carrying that code and message.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.fileUtil.FileHelper;
import kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.fileUtil.FileHelperFactory;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CCB_DCFileUtil extends AbstractBankXmlImpl {
    /**交易码*/
    private static String uploadFile="BatchSalaryPayment";
    /**
     * Sent as bizType in the head of every download request.
     */
    private static String downloadFile="BatchSalaryQueryPayment";
    /**
     * Marker put in front of packed upload content so the content can be told apart as ours.
     */
    private static String fileStart="KDfileStart";

    /**
     * Uploads content and returns the trimmed fileContent text of the reply. Any exception, the
     * service exceptions from parsing included, is rethrown through
     * EBExceiptionUtil.serviceException.
     */
    public String uploadFile(String fileName, String fileContent) throws EBServiceException {
        try {
            // The flag is set to PACK before building, sendAndRecvMsg moves it to CONNECTION and
            // CONNECTED, and it is set to PARSE before reading the reply, so the flag tracks the
            // step in progress.
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_PACK);
            String rqstStr = packUplaodFileXML(fileName, fileContent);
            String rspStr = sendAndRecvMsg(rqstStr);
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_PARSE);
            return parseUplaodFileXML(rspStr);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Same sequence as uploadFile, but the request names a file and the reply's fileContent text
     * is returned.
     */
    public String downloadFile(String fileName) throws EBServiceException {
        try {
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_PACK);
            String rqstStr = packDownlaodFileXML(fileName);
            String rspStr = sendAndRecvMsg(rqstStr);
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_PARSE);
            return parseDownlaodFileXML(rspStr);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * The file format for the whole batch is looked up from the first payment's account number, so
     * paymentInfos must hold at least one element.
     */
    public String packUploadFileContentStr(PaymentInfo[] paymentInfos) throws EBServiceException {
        String batchPayFileType = BankBusinessConfig.getBatchPayFileType(paymentInfos[0].getAccNo());
        FileHelper fileHelper = FileHelperFactory.createFileHelper(batchPayFileType);
        String fileContent = fileHelper.packFileContent(paymentInfos);
        // Empty packed content gives "" without the marker, so nothing but the marker is never
        // returned.
        if (StringUtils.isEmpty(fileContent)) {
            return "";
        }
        //需要自定义一个头，代表我们自己的标识
        return fileStart + fileHelper.packFileContent(paymentInfos);
    }

    /**
     * Upload request layout: simulator holds head and body/reqPara, and reqPara holds "file" and
     * "fileContent". It is serialized as UTF-8 to match the charset that sendAndRecvMsg sets.
     */
    public String packUplaodFileXML(String fileName, String fileContent) throws EBServiceException {
        Element simulator = JDomUtils.createRoot("simulator");
        Element head = createHead(uploadFile);
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "file", fileName);
        JDomUtils.addChild(reqPara, "fileContent", fileContent);
        return JDomUtils.root2String(simulator, "UTF-8");
    }

    /**
     * Download request layout: like the upload request, but reqPara holds only "fileName".
     */
    public String packDownlaodFileXML(String fileName) throws EBServiceException {
        Element simulator = JDomUtils.createRoot("simulator");
        Element head = createHead(downloadFile);
        JDomUtils.addChild(simulator, head);
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "fileName", fileName);
        return JDomUtils.root2String(simulator, "UTF-8");
    }

    /**
     * Two checks in order: the head rspcode must be "BIZ_SUCCESS", then body/rspPara/status/code
     * must be "SUCCESS". Each failure throws with its own localized text and the code and message
     * found.
     */
    public String parseUplaodFileXML(String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, "UTF-8");
        BankResponse rsp = parseHeader(root);
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传异常 ,%1$s %2$s",
                    "CCB_DCFileUtil_6", "ebg-aqap-banks-ccb-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code", ResManager.loadKDString("业务状态码", "CCB_DCFileUtil_1", "ebg-aqap-banks-ccb-dc"
                , new Object[0]));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");
        if (!"SUCCESS".equalsIgnoreCase(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传失败 ,%1$s %2$s",
                    "CCB_DCFileUtil_7", "ebg-aqap-banks-ccb-dc", new Object[0]),
                    ReturnCode, ReturnMsg));
        }
        // The fileContent element must be present, and its trimmed text is handed back as the
        // upload result.
        Element filContent = JDomUtils.getChildElementNotNull(rspPara, "fileContent");
        String fileName = filContent.getTextTrim();
        return fileName;
    }

    public String parseDownlaodFileXML(String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, "UTF-8");
        BankResponse rsp = parseHeader(root);
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件下载异常 ,%1$s %2$s",
                    "CCB_DCFileUtil_8", "ebg-aqap-banks-ccb-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code", ResManager.loadKDString("业务状态码", "CCB_DCFileUtil_1", "ebg-aqap-banks-ccb-dc", new Object[0]));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");
        if (!"SUCCESS".equalsIgnoreCase(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件下载失败 ,%1$s %2$s",
                    "CCB_DCFileUtil_9", "ebg-aqap-banks-ccb-dc", new Object[0]),
                    ReturnCode, ReturnMsg));
        }
        // Unlike the upload parser, this reads fileContent with the non-mandatory getter, so a
        // missing element does not throw here.
        String fileContent = JDomUtils.getChildTextTrim(rspPara, "fileContent");
        return fileContent;
    }

    /**
     * 创建报文头
     *
     * @param bizType
     * @return 报文头
     */
    public static Element createHead(String bizType) throws EBServiceException {
        // Each call draws a new sequence number, so two heads built this way do not share one.
        return createHead(bizType, Sequence.genSequence());
    }

    /**
     * Date and time come from two separate new Date() calls, each formatted by DateTimeUtils.
     */
    public static Element createHead(String bizType, String seqno) throws EBServiceException {
        Element head = new Element("head");
        JDomUtils.addChild(head, "reqDate", DateTimeUtils.formatDate(new Date()));
        JDomUtils.addChild(head, "reqTime", DateTimeUtils.formatTime(new Date()));
        JDomUtils.addChild(head, "bizType", bizType);
        JDomUtils.addChild(head, "sequence", seqno);
        return head;
    }

    /**
     * 从报文头中获取请求返回的响应状态码与响应
     */
    public static BankResponse parseHeader(Element root) throws EBServiceException {
        Element Head = JDomUtils.getChildElementNotNull(root, "head");
        String IBSReturnCode = JDomUtils.getChildTextNotNull(Head, "rspcode", ResManager.loadKDString("响应码", "CCB_DCFileUtil_5", "ebg-aqap-banks-ccb-dc", new Object[0]));
        String IBSReturnMsg = JDomUtils.getChildTextNullAsBlank(Head, "rspMsg");
        BankResponse response = new BankResponse();
        response.setResponseCode(IBSReturnCode);
        response.setResponseMessage(IBSReturnMsg);
        return response;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }

    /**
     * Saves the caller's charset and switches to UTF-8 for the exchange. The finally block
     * restores the saved charset even when connecting, sending or receiving throws.
     */
    public String sendAndRecvMsg(String rqstStr) {
        String loginCharSetName = EBContext.getContext().getCharsetName();
        try {
            EBContext.getContext().setCharsetName("UTF-8");
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_CONNECTION);

            ConnectionFactory factory = this.getConnectionFactory();
            IConnection connection = this.getFrontProxyConnection(factory);
            this.openConnection(connection);

            EBContext.getContext().setProcessFlag(PROXY_PROCESS_CONNECTED);
            // The output stream is opened and written first, and only then is the input stream
            // opened to read the reply. try-with-resources closes both before the reply is
            // returned.
            try (OutputStream os = getOutputStream(connection)) {
                send(os, rqstStr);

                try (InputStream is = getInputStream(connection)) {
                    return recv(is);
                }
            }
        } catch (Exception e) {
            // Any failure, including an open or stream error, is rethrown as a service exception
            // after the charset is restored in finally.
            throw EBExceiptionUtil.serviceException(e);
        } finally {
            EBContext.getContext().setCharsetName(loginCharSetName);
        }
    }

}
