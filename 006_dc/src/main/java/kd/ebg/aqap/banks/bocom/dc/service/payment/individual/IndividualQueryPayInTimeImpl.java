/*
 * Same result query as IndividualQueryPayImpl, only with batches of 50.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual;

public class IndividualQueryPayInTimeImpl extends IndividualQueryPayImpl {
    @Override
    public int getBatchSize() {
        return 50;
    }
}
