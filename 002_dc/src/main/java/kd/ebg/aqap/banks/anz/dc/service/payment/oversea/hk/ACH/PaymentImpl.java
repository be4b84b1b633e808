package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.ACH;

import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.HK_PaymentImpl;

/**
 * ACH payment of a non-AU account.
 */
public class PaymentImpl extends HK_PaymentImpl {
}
