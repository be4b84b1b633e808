/* Stand-in for the gateway framework library (kd.ebg.egf): a customer (tenant) of the gateway and its public key. */
package kd.ebg.egf.common.model.tenant;

import java.time.LocalDateTime;

public class CustomerInfo {
    private String customerID;
    private String commonName;
    private String organizationalUnit;
    private LocalDateTime expireDate;
    private byte[] publicKey;

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getOrganizationalUnit() {
        return organizationalUnit;
    }

    public void setOrganizationalUnit(String organizationalUnit) {
        this.organizationalUnit = organizationalUnit;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }
}
