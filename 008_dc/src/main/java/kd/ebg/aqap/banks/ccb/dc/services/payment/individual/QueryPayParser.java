/*
 * Handles a status query response by handing the payments and response text to the shared 6W1503
 * query parser, returning nothing itself.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.individual;

import kd.ebg.aqap.banks.ccb.dc.services.payment.QueryPaymentParser;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class QueryPayParser {
    public void parseQueryPay(PaymentInfo[] paymentInfo, String rspStr) throws EBServiceException {
        QueryPaymentParser.parseQueryPay_6W1503(paymentInfo, rspStr);

    }
}
