/*
 * Reads the bank's reply to an Xfer transfer. The shared payment parser writes the result into the
 * first payment, and the array is then wrapped in a response.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.individual;

import com.google.common.collect.Lists;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.payment.PaymentParser;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class PayParser implements Constants {
    public static EBBankPayResponse parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        PaymentParser.parsePay(paymentInfos[0], rspStr);
        // The response holds the same PaymentInfo objects, so the state set by the parser above is
        // what the caller gets.
        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }

}
