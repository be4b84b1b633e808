/*
 * Updates the first payment's state from the bank reply through the shared PaymentParser, then
 * returns every payment in the input array in the pay response.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.online;

import com.google.common.collect.Lists;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.payment.PaymentParser;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class PayParser implements Constants {

    public static EBBankPayResponse parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        PaymentParser.parsePay(paymentInfos[0], rspStr);
        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }
}
