package kd.ebg.aqap.banks.citic.dc.services;

/**
 * One record of a status query reply: stt (the transaction state), status and statusText.
 */
public class CiticbBankResponse {

    /**
     * The values are kept as read from the reply and stay null until set.
     */
    private String stt;
    private String status;
    private String statusText;

    public String getStt() {
        return stt;
    }

    public void setStt(String stt) {
        this.stt = stt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
