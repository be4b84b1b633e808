/* Stand-in for the gateway framework library (kd.ebg.egf): makes a bank's detail sequence numbers. */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator extends IBankServiceDesc {

    String getBankDetailSeqID();
}
