/* Stand-in for the gateway framework library (kd.ebg.egf): busy count of a bank login. */
package kd.ebg.egf.common.model.monitor;

public class LoginBusyMonitorInfo {
}
