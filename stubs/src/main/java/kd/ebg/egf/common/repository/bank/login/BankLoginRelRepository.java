/* Stand-in for the gateway framework library (kd.ebg.egf): relations of bank logins. */
package kd.ebg.egf.common.repository.bank.login;

public class BankLoginRelRepository {
}
