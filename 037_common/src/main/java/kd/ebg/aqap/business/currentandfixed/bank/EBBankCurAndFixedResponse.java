/*
 * Returns deposit transactions from a current/fixed deposit service together with a bank header.
 * Both are plain fields with no defaults.
 */
package kd.ebg.aqap.business.currentandfixed.bank;

import java.util.List;

import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * What a current/fixed deposit service returns: the transactions with the states set on them.
 */
public class EBBankCurAndFixedResponse extends EBBankResponse {

    /**
     * This header field is declared on this class and changes only through setHeader.
     */
    private BankHeader header;

    /**
     * Unlike the balance and detail responses, no constructor fills this list, so it stays null
     * until setDetails runs.
     */
    private List<CurAndFixedInfo> details;

    public BankHeader getHeader() {
        return header;
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }

    public List<CurAndFixedInfo> getDetails() {
        return details;
    }

    public void setDetails(List<CurAndFixedInfo> details) {
        this.details = details;
    }
}
