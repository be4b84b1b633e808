/*
 * Requests the content of a balance file through the front proxy. getContent builds an XML request
 * whose head carries bizType balanceFile and whose body names the file, sends it, and parses the
 * reply. The reply must pass two checks, first the head response code and then the body status
 * code, before the trimmed fileContent text is returned. Any failure along the way, including
 * either check, reaches the caller as a service exception.
 */
package kd.ebg.aqap.banks.abc.dc.proxy;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BalanceFileFroxy extends FrontProxy {

    public String getContent(String fileName,String bizSeqId) {
        String content;
        try {
            String rqstStr = pack(fileName);
            String rspStr = sendAndRecvMsg(rqstStr,bizSeqId);
            content = parse(rspStr);
        } catch (Exception e) {
            // Rewraps every failure, including the status checks thrown by parse, through the
            // service exception utility.
            throw EBExceiptionUtil.serviceException(e);
        }
        return content;
    }

    private String pack(String fileName) {
        Element simulator = JDomUtils.createRoot("simulator");
        Element head = createHead("balanceFile");
        JDomUtils.addChild(simulator, head);

        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara,"fileName",fileName);


        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    private String parse(String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = parseHeader(root);
        // A head code other than BIZ_SUCCESS, compared ignoring case, stops parsing and reports
        // the code and message in brackets.
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    "[" + rsp.getResponseCode() + " " + rsp.getResponseMessage() + "]");
        }

        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara, "status");
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code",
                ResManager.loadKDString("业务状态码", "BalanceFileFroxy_0", "ebg-aqap-banks-abc-dc", new Object[0]));
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");

        // The body status is checked on its own: its code element is required, and any value but
        // SUCCESS fails with the optional msg text.
        if (!"SUCCESS".equalsIgnoreCase(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(
                    "[" + ReturnCode + " " + ReturnMsg + "]");
        }

        String fileContent =JDomUtils.getChildTextTrim(rspPara, "fileContent");

        return fileContent;
    }
}
