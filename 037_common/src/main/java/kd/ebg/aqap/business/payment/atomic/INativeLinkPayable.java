package kd.ebg.aqap.business.payment.atomic;

/**
 * A pay service that the bank runs as a linked payment (联动支付); the gateway picks it through
 * this interface rather than through match.
 */
public interface INativeLinkPayable extends IPay {
}
