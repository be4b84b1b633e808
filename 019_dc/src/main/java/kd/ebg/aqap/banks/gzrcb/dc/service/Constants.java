package kd.ebg.aqap.banks.gzrcb.dc.service;

/**
 * Result codes of the bank's replies, each list matched by BankResponseResult ignoring case.
 */
public class Constants {

    /**
     * comm_head rsp_no: the bank answers "SUCCESS" for a handled request (the detail parse checks
     * the same word).
     */
    public static final String[] SUCCESS_CODES = {"SUCCESS"};
    /**
     * rsp_no word for a rejected request.
     */
    public static final String[] FAILED_CODES = {"FAIL"};

    /**
     * JIOYZT of the single payment query (YQ267): 0 paid, 1 failed; any other state is still open.
     */
    public static final String[] QUERYPAY_SUCCESS_CODES = {"0"};
    public static final String[] QUERYPAY_FAILED_CODES = {"1"};

    /**
     * State field of a salary result file line: 00 paid, 99 failed; any other state is still open.
     */
    public static final String[] SALARY_SUCCESS_CODES = {"00"};
    /**
     * Compared as text, so "0" or "000" does not count as a salary success.
     */
    public static final String[] SALARY_FAILED_CODES = {"99"};
}
