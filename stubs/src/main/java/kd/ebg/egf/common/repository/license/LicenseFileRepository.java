/* Stand-in for the gateway framework library (kd.ebg.egf): stored licence files. */
package kd.ebg.egf.common.repository.license;

public class LicenseFileRepository {
}
