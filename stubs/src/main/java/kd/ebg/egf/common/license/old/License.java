/* Stand-in for the gateway framework library (kd.ebg.egf): a licence of the old format. */
package kd.ebg.egf.common.license.old;

public class License {
}
