/* Stand-in for the gateway framework library (kd.ebg.egf): the configuration values of one bank login. */
package kd.ebg.egf.common.framework.conf;

public interface IParameter {

    /**
     * The value of a login configuration item (e.g. ip, exchangePort, a bank's own login field), null if unset.
     */
    String getBankParameter(String key);
}
