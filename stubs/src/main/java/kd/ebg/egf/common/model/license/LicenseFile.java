/* Stand-in for the gateway framework library (kd.ebg.egf): an uploaded licence file. */
package kd.ebg.egf.common.model.license;

public class LicenseFile {
}
