/* Stand-in for the gateway framework library (kd.ebg.egf): licence state; no licence is ever granted. */
package kd.ebg.egf.common.license;

public class LicenseCache {
}
