/*
 * Builds the request for one company transfer by passing message type "Xfer" and serial class "1"
 * to the shared PaymentPacker.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.company;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.payment.PaymentPacker;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class PayPacker implements Constants {
    public PayPacker() {
    }

    public static String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        String msgType = "Xfer";
        String sernCls = "1";
        // Only the first payment is packed; an empty array throws.
        return PaymentPacker.packPayMsg(paymentInfos[0], msgType, sernCls);
    }
}
