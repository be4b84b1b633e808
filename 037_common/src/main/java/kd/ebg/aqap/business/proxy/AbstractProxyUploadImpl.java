package kd.ebg.aqap.business.proxy;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Puts a file on the bank front machine through the front proxy; the content is getFileContent.
 */
public abstract class AbstractProxyUploadImpl extends AbstractProxyImpl {

    /**
     * The proxy operation name (bizType) of the upload, e.g. "uploadFile".
     */
    public abstract String getUploadFile();

    public abstract String getFileContent();

    /**
     * @return true once the proxy confirmed the file; a refusal throws
     */
    public boolean doBiz(String fileName) {
        Element reqPara = createRequest(getUploadFile());
        // The upload names the file in "file", where the download uses "fileName".
        JDomUtils.addChild(reqPara, "file", fileName);
        // getFileContent is called once per upload, while the request is built.
        JDomUtils.addChild(reqPara, "fileContent", getFileContent());
        exchange(reqPara);
        return true;
    }

    public boolean uploadFile(String fileName) {
        return doBiz(fileName);
    }
}
