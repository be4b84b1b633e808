/* Stand-in for the gateway framework library (kd.ebg.egf): what every bank service tells about itself. */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankServiceDesc {

    String getDeveloper();

    String getBizCode();

    String getBizDesc();

    default String getBankDesc() {
        return getBizDesc();
    }

    default String getDesc() {
        return getBizDesc();
    }
}
