/* Stand-in for the gateway framework library (kd.ebg.egf): base of the requests the front API receives; carries the customer and a time stamp. */
package kd.ebg.egf.common.entity.service;

public class EBBaseRequest {
    private String customerID;
    private Long timestamp;

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
