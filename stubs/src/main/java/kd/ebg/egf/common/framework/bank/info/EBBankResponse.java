/* Stand-in for the gateway framework library (kd.ebg.egf): base of the results bank services return. */
package kd.ebg.egf.common.framework.bank.info;

public class EBBankResponse {
}
