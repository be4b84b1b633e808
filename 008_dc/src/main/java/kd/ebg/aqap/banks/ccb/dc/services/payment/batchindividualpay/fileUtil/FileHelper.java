package kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.fileUtil;

import java.util.Map;

import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * One layout of the batch individual pay file: the upload file's lines, the result file read
 * back, and the key a payment is found under in that result.
 */
public interface FileHelper {

    /**
     * The detail lines of the upload file.
     */
    String packFileContent(PaymentInfo[] paymentInfos);

    /**
     * The result file as key to "SUCCESS" or the bank's error text.
     */
    Map parseFileContent(String fileContent);

    /**
     * The key of a payment in the map parseFileContent gives.
     */
    String genKey(PaymentInfo info);
}
