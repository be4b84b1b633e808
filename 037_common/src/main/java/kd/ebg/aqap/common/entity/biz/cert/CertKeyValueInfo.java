/*
 * Holds one certificate public-key entry as a key string and a value string. CertResponseBody
 * keeps a list of these. Both fields stay null unless they are set or passed to the two-argument
 * constructor.
 */
package kd.ebg.aqap.common.entity.biz.cert;

import java.io.Serializable;

public class CertKeyValueInfo implements Serializable {
    /**
     * <p>证书公钥的key</p>
     */
    private String certKey;
    /**
     * <p>证书公钥的value</p>
     */
    private String certValue;

    public CertKeyValueInfo() {
    }

    public String getCertKey() {
        return certKey;
    }

    public void setCertKey(String certKey) {
        this.certKey = certKey;
    }

    public String getCertValue() {
        return certValue;
    }

    public void setCertValue(String certValue) {
        this.certValue = certValue;
    }

    /**
     * Fills both fields in one step, so a caller building response entries needs no separate
     * setter calls.
     */
    public CertKeyValueInfo(String certKey, String certValue) {
        this.certKey = certKey;
        this.certValue = certValue;
    }
}
