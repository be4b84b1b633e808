/*
 * Parses the topXfer reply through the shared PaymentParser.parsePay for the first entry only,
 * then wraps the whole array, updated in place, as the response.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.link;

import com.google.common.collect.Lists;

import kd.ebg.aqap.banks.cmbc.dc.services.payment.PaymentParser;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class PayParser {
    public static EBBankPayResponse parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        PaymentInfo paymentInfo = paymentInfos[0];
        PaymentParser.parsePay(paymentInfo, rspStr);
        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }
}
