/* Stand-in for the gateway framework library (kd.ebg.egf): reads old-format licences; it grants none. */
package kd.ebg.egf.common.license.old;

public class LicenseManager {
}
