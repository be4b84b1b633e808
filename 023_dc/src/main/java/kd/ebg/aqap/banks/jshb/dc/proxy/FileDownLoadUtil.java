/*
 * Gives the base proxy download implementation the fixed download name "downloadFile" through
 * getDownloadFile.
 */
package kd.ebg.aqap.banks.jshb.dc.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;

public class FileDownLoadUtil extends AbstractProxyDownloadImpl{
    private static String downloadFile = "downloadFile";

    @Override
    public String getDownloadFile() {
        return downloadFile;
    }
}
