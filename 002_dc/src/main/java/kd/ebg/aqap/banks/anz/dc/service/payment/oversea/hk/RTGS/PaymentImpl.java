package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.RTGS;

import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.HK_PaymentImpl;

/**
 * RTGS payment of a non-AU account.
 */
public class PaymentImpl extends HK_PaymentImpl {
}
