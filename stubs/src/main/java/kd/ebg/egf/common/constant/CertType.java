/* Stand-in for the gateway framework library (kd.ebg.egf): kinds of stored certificates. */
package kd.ebg.egf.common.constant;

public enum CertType {
    BANKLOGIN_CER("BANKLOGIN_CER"),
    PLATEFORM_CER("platform"),
    ACNT_CER("acnt"),
    CA_CER("ca");

    private final String type;

    CertType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
