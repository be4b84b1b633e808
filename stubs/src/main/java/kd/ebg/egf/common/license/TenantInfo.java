/* Stand-in for the gateway framework library (kd.ebg.egf): the tenant a licence is for. */
package kd.ebg.egf.common.license;

public class TenantInfo {
}
