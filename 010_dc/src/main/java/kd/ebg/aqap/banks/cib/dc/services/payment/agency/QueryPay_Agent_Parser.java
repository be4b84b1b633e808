/*
 * Handles the agent batch query response by handing the payment array and the raw response text,
 * unchanged, to a new Parser's parsePay.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.agency;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Constants;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class QueryPay_Agent_Parser implements CIB_DC_Constants
{
    public void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr)
            throws EBServiceException {
        Parser parser = new Parser();
        parser.parsePay(paymentInfos, rspStr);
    }

}
