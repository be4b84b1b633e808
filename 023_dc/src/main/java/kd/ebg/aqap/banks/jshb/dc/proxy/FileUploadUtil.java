/*
 * Gives the base proxy upload implementation the fixed upload name "uploadFile". It also holds a
 * file content string that callers set and read through its accessor pair.
 */
package kd.ebg.aqap.banks.jshb.dc.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyUploadImpl;

public class FileUploadUtil extends AbstractProxyUploadImpl{
    /**
     * Starts as null and is held per instance, so each upload object carries its own content.
     */
    private String fileContent;

    @Override
    public String getUploadFile() {
        return "uploadFile";
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }
}
