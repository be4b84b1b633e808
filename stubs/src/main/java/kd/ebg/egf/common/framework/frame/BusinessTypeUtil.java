/* Stand-in for the gateway framework library (kd.ebg.egf): names of the business types. */
package kd.ebg.egf.common.framework.frame;

public class BusinessTypeUtil {
}
