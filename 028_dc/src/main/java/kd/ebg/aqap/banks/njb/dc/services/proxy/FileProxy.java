/*
 * Sends file transfers to the bank front end as XML messages rooted at "simulator". Upload and
 * download each build a request with a head from createHead and a reqPara body, pass it to the
 * inherited sendAndRecvMsg, and parse the reply. Parsing checks two status levels in order: the
 * head rspcode must be BIZ_SUCCESS, then body/rspPara/status/code must be SUCCESS, and only then
 * is the trimmed fileContent returned. Any failure, including XML or transport errors, surfaces as
 * an EBServiceException, and all message text is encoded and decoded with the request charset.
 */
package kd.ebg.aqap.banks.njb.dc.services.proxy;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class FileProxy extends FrontProxy {
    

    /**
     * Returns the file content the bank sends back for fileName. The biz name is set on the shared
     * EBContext after packing and before sending, so the exchange is tagged as downloadFile.
     */
    public String download(String fileName) throws EBServiceException {
        try {
            String rqstStr = packDownload(fileName);
            EBContext.getContext().setBizName("downloadFile");
            String rspStr = sendAndRecvMsg(rqstStr);
            return parseDownload(rspStr);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }


    /**
     * Returns the trimmed fileContent of the reply rather than a simple flag, so the caller gets
     * whatever the bank sends back. Unlike download, it leaves the EBContext biz name as it was.
     */
    public String upload(String fileName,String content) throws EBServiceException {
        try {
            String rqstStr = packUpload(fileName,content);
            String rspStr = sendAndRecvMsg(rqstStr);
            return parseUpload(rspStr);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    private String packUpload(String fileName,String content) throws EBServiceException {
        Element simulator = JDomUtils.createRoot("simulator");
        //头节点
        Element head = createHead("uploadFile");
        JDomUtils.addChild(simulator, head);
        //交易请求体
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        // The upload request names the file in a "file" element, while the download request uses
        // "fileName".
        JDomUtils.addChild(reqPara, "file", fileName);
        JDomUtils.addChild(reqPara, "fileContent", content);
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    private String parseUpload(String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = parseHeader(root);
        // The head code must match BIZ_SUCCESS exactly here, whereas parseDownload ignores case. A
        // failing code throws with the code and message taken from the head.
        if (!"BIZ_SUCCESS".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传异常 [%1$s %2$s]", "FileProxy_3", "ebg-aqap-banks-njb-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");


        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code",ResManager.loadKDString("业务状态码", "FileProxy_1", "ebg-aqap-banks-njb-dc", new Object[0]));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");
        // A reply can pass the head check and still fail here when the business status code is not
        // exactly SUCCESS.
        if (!"SUCCESS".equals(ReturnCode)){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件下载异常 [%1$s %2$s]", "FileProxy_4", "ebg-aqap-banks-njb-dc", new Object[0]),
                    ReturnCode, ReturnMsg));
        }
        String fileContent = JDomUtils.getChildTextTrim(rspPara, "fileContent");
        return fileContent;
    }

    public String packDownload(String fileName) throws EBServiceException {
        Element simulator = JDomUtils.createRoot("simulator");
        //头节点
        Element head = createHead("downloadFile");
        JDomUtils.addChild(simulator, head);
        //交易请求体
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "fileName", fileName);
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    public String parseDownload(String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = parseHeader(root);
        // The comparison ignores case, so a head code of biz_success is accepted.
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件下载异常 [%1$s %2$s]", "FileProxy_4", "ebg-aqap-banks-njb-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");

        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        // A missing code element is rejected through the NotNull lookup, which takes the localized
        // label for its error text.
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code",ResManager.loadKDString("业务状态码", "FileProxy_1", "ebg-aqap-banks-njb-dc", new Object[0]));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");
        if (!"SUCCESS".equalsIgnoreCase(ReturnCode)){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件下载异常 [%1$s %2$s]", "FileProxy_4", "ebg-aqap-banks-njb-dc", new Object[0]),
                    ReturnCode, ReturnMsg));
        }
        String fileContent = JDomUtils.getChildTextTrim(rspPara, "fileContent");
        return fileContent;
    }


}
