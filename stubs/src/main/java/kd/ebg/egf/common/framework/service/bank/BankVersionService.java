/* Stand-in for the gateway framework library (kd.ebg.egf): reads the bank versions. */
package kd.ebg.egf.common.framework.service.bank;

public class BankVersionService {
}
