/*
 * Builds the bank request for one Xfer transfer. Arrays of more than one payment are refused. The
 * single payment goes to the shared payment packer with the type code "2".
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.payment.PaymentPacker;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * 转账交易
 */
public class PayPacker implements Constants {
    public static String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        if (paymentInfos.length > 1) {
            throw new EBServiceException(ResManager.loadKDString("转账交易(Xfer)不支持批量",
                    "PayPacker_2", "ebg-aqap-banks-cmbc-dc"));
        }
        // An empty array passes the length check above and fails here on index 0.
        return PaymentPacker.packPayMsg(paymentInfos[0], "Xfer", "2");
    }


}
