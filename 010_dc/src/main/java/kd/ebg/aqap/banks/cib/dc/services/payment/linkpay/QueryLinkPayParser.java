/*
 * Parses a linked payment query reply with the same rules LinkPayParser applies to the pay reply.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.linkpay;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class QueryLinkPayParser {

    public void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        new LinkPayParser().parsePay(paymentInfos, rspStr);
    }
}
