/* Stand-in for the gateway framework library (kd.ebg.egf): a bank response code classified as success or failure. */
package kd.ebg.egf.common.utils;

public abstract class AbstractBankResponseResult {

    protected String[] successCodes;
    protected String[] failedCodes;
    protected boolean isSuccess;
    protected boolean isFailed;
    private final String responseCode;
    private String bankMessage;

    /** Without code lists the code is neither success nor failure. */
    public AbstractBankResponseResult(String responseCode) {
        this(responseCode, new String[0], new String[0]);
    }

    /** Classifies the code at once through excuteResult. */
    public AbstractBankResponseResult(String responseCode, String[] successCodes, String[] failedCodes) {
        this.responseCode = responseCode;
        this.successCodes = successCodes;
        this.failedCodes = failedCodes;
        excuteResult();
    }

    public abstract void excuteResult();

    public String getResponseCode() {
        return responseCode;
    }

    public String getBankMessage() {
        return bankMessage;
    }

    public void setBankMessage(String bankMessage) {
        this.bankMessage = bankMessage;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isFailed() {
        return isFailed;
    }
}
