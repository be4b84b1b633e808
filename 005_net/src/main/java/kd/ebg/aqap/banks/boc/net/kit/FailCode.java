package kd.ebg.aqap.banks.boc.net.kit;

import java.util.Set;

import com.google.common.collect.ImmutableSet;

/**
 * Response codes that mean the bank certainly did not carry out the transaction. Any code not
 * listed is not a failure, so the caller leaves the payment UNKNOWN rather than risk marking a
 * payment failed that the bank may have executed.
 */
public class FailCode {
    /**
     * This is an eager singleton; its code set is immutable, so threads can share it without
     * locking.
     */
    private static final FailCode INSTANCE = new FailCode();

    /**
     * 1011: the bank refused the transaction (the pay parsers fail a whole batch on it); 1012: the
     * bank answered with trn-b2eerror-rs and did not take the transaction.
     */
    private final Set<String> codes = ImmutableSet.of("1011", "1012");

    private FailCode() {
    }

    public static FailCode getInstance() {
        return INSTANCE;
    }

    public boolean isFail(String rspcod) {
        // The code is trimmed and upper-cased first, so " 1011 " matches. Null is never a failure.
        return rspcod != null && codes.contains(rspcod.trim().toUpperCase());
    }
}
