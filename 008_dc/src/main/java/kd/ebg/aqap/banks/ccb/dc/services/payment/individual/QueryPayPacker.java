/*
 * Builds the status query request by passing the payments unchanged to the shared 6W1503 query
 * packer.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.individual;

import kd.ebg.aqap.banks.ccb.dc.services.payment.QueryPaymentPacker;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class QueryPayPacker {
    public String packQueryPay(PaymentInfo[] paymentInfo) throws EBServiceException {

        return QueryPaymentPacker.packQueryPay_6W1503(paymentInfo);
    }
}
