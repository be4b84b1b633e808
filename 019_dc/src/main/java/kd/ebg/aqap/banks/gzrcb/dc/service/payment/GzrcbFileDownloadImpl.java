/*
 * Proxy for downloading a file by upload serial number: downloadFile passes the serial number
 * straight to the inherited doBiz, and getDownloadFile returns the constant key "downloadFile".
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;
import kd.ebg.egf.common.exception.EBServiceException;

public class GzrcbFileDownloadImpl extends AbstractProxyDownloadImpl {

    //注册该代理类
    private static String downloadFile = "downloadFile";

    @Override
    public String downloadFile(String uploadSerialNo) throws EBServiceException {
        return super.doBiz(uploadSerialNo);
    }

    @Override
    public String getDownloadFile() {
        return downloadFile;
    }
}
