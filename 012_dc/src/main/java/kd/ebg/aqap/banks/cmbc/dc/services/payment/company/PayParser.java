/*
 * Reads the reply to a single company transfer through the shared PaymentParser.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.company;

import com.google.common.collect.Lists;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.payment.PaymentParser;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class PayParser implements Constants {
    public PayParser() {
    }

    public static EBBankPayResponse parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        // Only the first payment is passed to PaymentParser; the response then wraps a new list
        // holding every array entry.
        PaymentParser.parsePay(paymentInfos[0], rspStr);
        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }
}
