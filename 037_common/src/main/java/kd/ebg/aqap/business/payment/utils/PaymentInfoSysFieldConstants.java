package kd.ebg.aqap.business.payment.utils;

/**
 * Keys of the payment system field store (see PaymentInfoSysFiled).
 */
public class PaymentInfoSysFieldConstants {

    /**
     * The batch number the package was sent to the bank under.
     */
    public static final String BANK_BATCH_SEQ_ID = "bankBatchSeqId";

    /**
     * The number the single payment was sent to the bank under.
     */
    public static final String BANK_DETAIL_SEQ_ID = "bankDetailSeqId";
}
