/*
 * Passes a status reply to the shared parser for the first payment only.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.company;

import kd.ebg.aqap.banks.ccb.dc.services.payment.QueryPaymentParser;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class QueryPayParser {

    public void parseQueryPay(PaymentInfo[] infos, String responseStr) throws EBServiceException {
        // Items after infos[0] are never updated.
        QueryPaymentParser.parseReQueryPay_6W0600(infos[0], responseStr);
    }

}
