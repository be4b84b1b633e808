/*
 * Gives the inherited download logic the constant downloadFile through getDownloadFile.
 * ResponseFileUtils calls doBiz on a new instance of this class to get response file content.
 */
package kd.ebg.aqap.banks.dlb.dc.service.proxy;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;

/**
 * 代发文件下载
 */
public class ProxyFileDownImpl extends AbstractProxyDownloadImpl {

    private static final String DOWNLOAD_FILE = "downloadFile";

    @Override
    public String getDownloadFile() {
        return DOWNLOAD_FILE;
    }
}
