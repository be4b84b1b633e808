/* Stand-in for the gateway framework library (kd.ebg.egf): base of the requests handed to bank services. */
package kd.ebg.egf.common.framework.bank.info;

public class BankRequest {
    private BankHeader header;

    public BankHeader getHeader() {
        return header;
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }
}
