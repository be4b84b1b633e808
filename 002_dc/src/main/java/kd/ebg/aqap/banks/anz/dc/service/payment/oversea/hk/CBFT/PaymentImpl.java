package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.CBFT;

import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.HK_PaymentImpl;

/**
 * CBFT payment of a non-AU account.
 */
public class PaymentImpl extends HK_PaymentImpl {
}
