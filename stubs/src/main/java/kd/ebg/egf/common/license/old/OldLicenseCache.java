/* Stand-in for the gateway framework library (kd.ebg.egf): old-format licence state; no licence is ever granted. */
package kd.ebg.egf.common.license.old;

public class OldLicenseCache {
}
