package kd.ebg.aqap.business.payment.utils;

/**
 * Turns the RMB clearing code (CNAPS) of a cross-border CNY payment to mainland China into the
 * instruction text for the creditor agent, "/CNAPS/" + code.
 */
public class TransactionRemarksUtils {

    private static final TransactionRemarksUtils INSTANCE = new TransactionRemarksUtils();

    private static final String CNAPS_PREFIX = "/CNAPS/";

    public static TransactionRemarksUtils getInstance() {
        return INSTANCE;
    }

    /**
     * A remark already in the "/CNAPS/" form is kept as it is. The bank version is the bank the
     * instruction goes to; every bank served so far takes the same form.
     */
    public String getTransactionRemark(String transactionRemarks, String bankVersionID) {
        // A null remark throws here. Surrounding spaces are dropped: " 123 " becomes "/CNAPS/123",
        // and "/CNAPS/123" stays as it is. bankVersionID is not read.
        String remark = transactionRemarks.trim();
        return remark.startsWith(CNAPS_PREFIX) ? remark : CNAPS_PREFIX + remark;
    }
}
