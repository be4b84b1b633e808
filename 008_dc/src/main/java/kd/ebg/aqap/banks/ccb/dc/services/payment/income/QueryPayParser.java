/*
 * Hands a status reply and the whole request array to the shared QueryPaymentParser.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.income;

import kd.ebg.aqap.banks.ccb.dc.services.payment.QueryPaymentParser;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * 入账单交易查询结果-6W1503
 *
 */
public class QueryPayParser {
    public void parseQueryPay(PaymentInfo[] rqInfos, String responseStr) throws EBServiceException {
        // Unlike the corporate parser, this passes all items, not just the first.
        QueryPaymentParser.parseQueryPay_6W1503(rqInfos, responseStr);
    }
}
