/*
 * Builds the request for one online-banking transfer by passing the payment to the shared payment
 * packer with transaction code "TransferXfer" and flag "1".
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.online;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.payment.PaymentPacker;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * 民生转账交易(TransferXfer)组包，仅支持单笔
 */
public class PayPacker implements Constants {

    public static String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        // Arrays of two or more payments are rejected, so only a single payment reaches the
        // packer, and only element 0 is read.
        if (paymentInfos.length > 1) {
            throw new EBServiceException(ResManager.loadKDString("网银审批转账交易(Xfer)不支持批量",
                    "PayPacker_5", "ebg-aqap-banks-cmbc-dc", new Object[0]));
        }
        return PaymentPacker.packPayMsg(paymentInfos[0], "TransferXfer", "1");
    }
}
