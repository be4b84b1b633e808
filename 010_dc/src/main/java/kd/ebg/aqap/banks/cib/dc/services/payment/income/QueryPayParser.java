/*
 * Reads a collection query reply with PayParser, so query results map to payment states exactly as
 * collection replies do.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.income;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class QueryPayParser {
    public void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        new PayParser().parsePay(paymentInfos, rspStr);
    }
}
