/*
 * Upload proxy that turns a batch of payments into a pipe-delimited text file. The constructor
 * stores the batch. uploadFile passes the serial number to the inherited doBiz. getFileContent
 * builds the file body from the stored array. getUploadFile returns the constant key "uploadFile".
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment;

import kd.ebg.aqap.business.proxy.AbstractProxyUploadImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class GzrcbFileUploadImpl extends AbstractProxyUploadImpl {

    private PaymentInfo[] paymentInfos;

    public GzrcbFileUploadImpl(PaymentInfo[] paymentInfos) {
        this.paymentInfos = paymentInfos;
    }

    //注册该代理类
    private static String uploadFile = "uploadFile";

    @Override
    public boolean uploadFile(String uploadSerialNo) throws EBServiceException {
        return super.doBiz(uploadSerialNo);
    }

    @Override
    public String getUploadFile() {
        return uploadFile;
    }

    @Override
    public String getFileContent() {
        StringBuilder fileContent = new StringBuilder();
        // Each payment becomes one CRLF-terminated line of five fields, each followed by a pipe,
        // as in acc|name|amount|seq|memo|. An empty array yields an empty string. A null array or
        // a null amount throws NullPointerException.
        for (PaymentInfo paymentInfo : this.paymentInfos) {
            fileContent.append(paymentInfo.getIncomeAccNo()).append("|")
                    .append(paymentInfo.getIncomeAccName()).append("|")
                    .append(paymentInfo.getAmount().toString()).append("|")
                    .append(paymentInfo.getBankDetailSeqId()).append("|")
                    .append(paymentInfo.getExplanation()).append("|")
                    .append("\r\n");
        }
        return fileContent.toString();
    }
}
