/*
 * Applies the bank's query reply to the first payment through PaymentParser.parseQueryPay, then
 * returns every input payment in the response.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.online;

import com.google.common.collect.Lists;

import kd.ebg.aqap.banks.cmbc.dc.services.payment.PaymentParser;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class QueryPayParser {
    public static EBBankPayResponse parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        PaymentParser.parseQueryPay(paymentInfos[0], rspStr);
        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }
}
