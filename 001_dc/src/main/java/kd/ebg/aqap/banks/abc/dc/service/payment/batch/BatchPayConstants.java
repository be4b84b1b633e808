package kd.ebg.aqap.banks.abc.dc.service.payment.batch;

/**
 * Field separators of the batch result files the bank returns.
 */
public class BatchPayConstants {

    /** Separator of the IBBF01/IBBF02 files, the same one BatchPayPacker writes in the upload file. */
    public static final String IBBF_SEPERATOR = "|_|";

    /** Separator of the CQRT02 (payroll) result file. */
    public static final String CQRT02_SEPERATOR = "|";

    /**
     * The separator of the result file of a transaction type: "|" for CQRT02, "|_|" otherwise.
     */
    public static String getSeperator(String type) {
        // Case is ignored. Null or any other type, such as IBBF01 or IBBF02, gets "|_|".
        return "CQRT02".equalsIgnoreCase(type) ? CQRT02_SEPERATOR : IBBF_SEPERATOR;
    }
}
