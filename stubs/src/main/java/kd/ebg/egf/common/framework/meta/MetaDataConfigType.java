/* Stand-in for the gateway framework library (kd.ebg.egf): groups of bank login configuration items. */
package kd.ebg.egf.common.framework.meta;

public enum MetaDataConfigType {
    BASE_CONFIG("base_config"),
    BANKS_CONFIG("banks_config"),
    PGP_CONFIG("pgp_config"),
    PROXY_CONFIG("proxy_config"),
    EXTRA_CONFIG("extra_config"),
    EXCLUSIVE_CONFIG("exclusive_config"),
    RECEIPT_ACHIEVEWAY_CONFIG("receipt_achieveway_config"),
    RECEIPT_CONFIG("receipt_config"),
    SFTP_CONFIG("sftp_config");

    private final String name;

    MetaDataConfigType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
