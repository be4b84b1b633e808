/*
 * Requests the content of a transaction detail file through the front proxy, following the same
 * pack, send and parse order as the balance request but with bizType fetchFile in the head.
 * Parsing first requires the head response code to be BIZ_SUCCESS, then the body status code to be
 * SUCCESS, both compared ignoring case, and only then returns the trimmed fileContent text. Both
 * failures use the same localized file download message, filled with the returned code and
 * message.
 */
package kd.ebg.aqap.banks.abc.dc.proxy;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailFileFroxy extends FrontProxy {

    public String getContent(String fileName,String bizSeqId) {
        String content;
        try {
            String rqstStr = pack(fileName);
            String rspStr = sendAndRecvMsg(rqstStr,bizSeqId);
            content = parse(rspStr);
        } catch (Exception e) {
            // Every failure in building, sending or parsing is rewrapped through the service
            // exception utility.
            throw EBExceiptionUtil.serviceException(e);
        }
        return content;
    }

    private String pack(String fileName) {
        Element simulator = JDomUtils.createRoot("simulator");
        // createHead also stamps the current date, the time and a newly generated sequence number
        // into the head.
        Element head = createHead("fetchFile");
        JDomUtils.addChild(simulator, head);

        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "fileName", fileName);

        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    private String parse(String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = parseHeader(root);
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件下载异常 [%1$s %2$s]", "DetailFileFroxy_2", "ebg-aqap-banks-abc-dc", new Object[0]),rsp.getResponseCode(),rsp.getResponseMessage()));
        }

        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        // A missing status code element fails with the localized business status code label
        // instead of being read as a failure code.
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code",
                ResManager.loadKDString("业务状态码", "DetailFileFroxy_1", "ebg-aqap-banks-abc-dc", new Object[0]));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");

        if (!"SUCCESS".equalsIgnoreCase(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("文件下载异常 [%1$s %2$s]", "DetailFileFroxy_2", "ebg-aqap-banks-abc-dc", new Object[0]),ReturnCode,ReturnMsg));
        }

        String fileContent =JDomUtils.getChildTextTrim(rspPara, "fileContent");

        return fileContent;
    }
}
