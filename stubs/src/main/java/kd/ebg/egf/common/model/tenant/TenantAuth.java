/* Stand-in for the gateway framework library (kd.ebg.egf): authorisation of a tenant. */
package kd.ebg.egf.common.model.tenant;

public class TenantAuth {
}
