package kd.ebg.aqap.banks.boc.net.kit;

/**
 * A yes/no answer with a code, e.g. whether a payer/payee pair is configured for directed payment
 * and, if so, its protocol number in rspCode.
 */
public class BizResponse {
    private boolean success;
    /**
     * Until set, success is false and rspCode is null.
     */
    private String rspCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getRspCode() {
        return rspCode;
    }

    public void setRspCode(String rspCode) {
        this.rspCode = rspCode;
    }
}
