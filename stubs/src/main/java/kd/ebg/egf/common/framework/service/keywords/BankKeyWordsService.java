/* Stand-in for the gateway framework library (kd.ebg.egf): bank name keywords. */
package kd.ebg.egf.common.framework.service.keywords;

public class BankKeyWordsService {
}
