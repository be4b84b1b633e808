/* Stand-in for the gateway framework library (kd.ebg.egf): licence of one module (old format). */
package kd.ebg.egf.common.license.old;

public class ModuleLicenseInfo {
}
