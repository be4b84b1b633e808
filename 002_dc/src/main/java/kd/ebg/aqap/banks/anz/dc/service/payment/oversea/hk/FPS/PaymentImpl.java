package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.FPS;

import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk.HK_PaymentImpl;

/**
 * FPS payment of a non-AU account.
 */
public class PaymentImpl extends HK_PaymentImpl {
}
