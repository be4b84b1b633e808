package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * Detail query handed to a bank's detail service: the header's account and bank currency, and the
 * date range (both ends inclusive).
 */
public class BankDetailRequest extends BankRequest {

    /**
     * Set by the caller. This class never checks that the start date comes before the end date.
     */
    private LocalDate startDate;

    private LocalDate endDate;

    /**
     * Null while no header is set. The currency and serial number getters behave the same way.
     */
    public BankAcnt getAcnt() {
        return getHeader() == null ? null : getHeader().getAcnt();
    }

    /**
     * The bank's own code of the queried currency, as set in the header.
     */
    public String getBankCurrency() {
        return getHeader() == null ? null : getHeader().getBankCurrency();
    }

    /**
     * The serial number of the request (the header's request sequence).
     */
    public String getSerialNo() {
        return getHeader() == null ? null : getHeader().getRequestSeqID();
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }
}
