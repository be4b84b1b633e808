package kd.ebg.aqap.banks.cib.dc.services.payment;

import kd.ebg.aqap.banks.cib.dc.utils.BankUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * Use checks of the payment services; the rules are BankUtils' (use code "-1" with the purpose
 * text, any other code throws).
 */
public class UseConvertor {

    /** 资金上划 or 资金下拨. */
    public static boolean isTransfer(PaymentInfo paymentInfo) throws EBServiceException {
        // EBServiceException from BankUtils passes through unchanged.
        return BankUtils.isTransfer(paymentInfo);
    }

    /** 资金上划; a use that is no transfer at all throws. */
    public static boolean isTransUp(PaymentInfo paymentInfo) throws EBServiceException {
        // False means 资金下拨.
        return BankUtils.isTransUp(paymentInfo);
    }
}
