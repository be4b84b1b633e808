/* Stand-in for the gateway framework library (kd.ebg.egf): one line of a licence. */
package kd.ebg.egf.common.model.license;

public class LicenseDetail {
}
