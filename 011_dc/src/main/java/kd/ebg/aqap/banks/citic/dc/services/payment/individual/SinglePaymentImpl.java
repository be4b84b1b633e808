/*
 * Reuses the individual payment message unchanged but with a batch size of 1, so each request
 * carries one payment.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.individual;

public class SinglePaymentImpl extends IndividualPaymentImpl {

    @Override
    public int getBatchSize() {
        return 1;
    }
}
