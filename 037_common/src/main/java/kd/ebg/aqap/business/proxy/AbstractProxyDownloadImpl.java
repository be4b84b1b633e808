package kd.ebg.aqap.business.proxy;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Fetches a file the bank left on its front machine, through the front proxy.
 */
public abstract class AbstractProxyDownloadImpl extends AbstractProxyImpl {

    /**
     * The proxy operation name (bizType) of the download, e.g. "downloadFile".
     */
    public abstract String getDownloadFile();

    /**
     * @return the file's content, or null when the reply carries none
     */
    public String doBiz(String fileName) {
        Element reqPara = createRequest(getDownloadFile());
        JDomUtils.addChild(reqPara, "fileName", fileName);
        // exchange throws on any refusal from the proxy, so a value returned here always comes
        // from a reply with both codes at success.
        return JDomUtils.getChildTextTrim(exchange(reqPara), "fileContent");
    }

    public String downloadFile(String fileName) {
        return doBiz(fileName);
    }
}
