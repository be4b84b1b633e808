/* Stand-in for the gateway framework library (kd.ebg.egf): the failure a gateway API response reports, and whether
   it was the front machine that could not be reached. */
package kd.ebg.egf.common.entity.base;

public class EBResponseException {
    private String message;
    private boolean connectionException;

    public EBResponseException() {
    }

    public EBResponseException(String message, boolean connectionException) {
        this.message = message;
        this.connectionException = connectionException;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isConnectionException() {
        return connectionException;
    }

    public void setConnectionException(boolean connectionException) {
        this.connectionException = connectionException;
    }
}
