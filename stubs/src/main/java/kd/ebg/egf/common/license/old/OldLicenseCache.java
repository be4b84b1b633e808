/* Stand-in for the gateway framework library (kd.ebg.egf): the licence state from an old-format licence file. No
 * licence is ever granted here: it answers an unlicensed tenant. */
package kd.ebg.egf.common.license.old;

import kd.ebg.egf.common.license.TenantInfo;

public class OldLicenseCache {

    public static TenantInfo getTenant() {
        return new TenantInfo();
    }
}
