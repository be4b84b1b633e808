/*
 * Parses the bank reply to a CostReimbGroup payment by handing it to the shared
 * PaymentParser.parsePay for the first entry only. It then wraps the whole input array, updated in
 * place, in an EBBankPayResponse.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.sub;

import com.google.common.collect.Lists;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.payment.PaymentParser;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class PayParser implements Constants {
    public static EBBankPayResponse parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        PaymentInfo paymentInfo = paymentInfos[0];
        PaymentParser.parsePay(paymentInfo, rspStr);
        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }
}
