/* Stand-in for the gateway framework library (kd.ebg.egf): the licence state of the tenant, for the gateway and
 * for the e-note module. No licence is ever granted here: both answer an unlicensed tenant. */
package kd.ebg.egf.common.license;

public class LicenseCache {

    public static TenantInfo getTenant() {
        return new TenantInfo();
    }

    public static TenantInfo getTenantForNote() {
        return new TenantInfo();
    }
}
