/* Stand-in for the gateway framework library (kd.ebg.egf): makes a bank's batch sequence numbers. */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator extends IBankServiceDesc {

    String getBankBatchSeqID();
}
