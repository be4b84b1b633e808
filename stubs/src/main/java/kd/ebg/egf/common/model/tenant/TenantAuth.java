/* Stand-in for the gateway framework library (kd.ebg.egf): the service connection certificate of a tenant (its
 * name, organization, expiry and public key). */
package kd.ebg.egf.common.model.tenant;

import java.time.LocalDateTime;

public class TenantAuth {
    private String certificateName;
    private String organization;
    private LocalDateTime expireTime;
    private String publicKey;

    public String getCertificateName() {
        return certificateName;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expireTime) {
        this.expireTime = expireTime;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
