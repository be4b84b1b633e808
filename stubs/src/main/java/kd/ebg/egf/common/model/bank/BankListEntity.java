/* Stand-in for the gateway framework library (kd.ebg.egf): a bank of the bank list. */
package kd.ebg.egf.common.model.bank;

public class BankListEntity {
}
