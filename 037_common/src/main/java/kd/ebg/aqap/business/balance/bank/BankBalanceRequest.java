package kd.ebg.aqap.business.balance.bank;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * Balance query handed to a bank's balance service: the accounts, the currency and the date range
 * (both ends inclusive; today for a today-balance query).
 */
public class BankBalanceRequest extends BankRequest {

    /**
     * May be null or empty; getAcnt then falls back to the header's account.
     */
    private List<BankAcnt> bankAcntList;

    /**
     * ISO currency code as the gateway received it.
     */
    private String currency;

    /**
     * For a batch query, startDate picks the route: before today goes to the history batch, today
     * or later to the today batch. It must be set for that match.
     */
    private LocalDate startDate;

    private LocalDate endDate;

    private String extData;

    /**
     * The account being queried: the first of the account list, else the header's account.
     */
    public BankAcnt getAcnt() {
        // Only the first account counts here; the other accounts of a batch are reached through
        // getBankAcntList.
        if (bankAcntList != null && !bankAcntList.isEmpty()) {
            return bankAcntList.get(0);
        }
        // Null when there is neither an account list nor a header.
        return getHeader() == null ? null : getHeader().getAcnt();
    }

    /**
     * The bank's own code of the queried currency, as set in the header.
     */
    public String getBankCurrency() {
        // Null when no header is set.
        return getHeader() == null ? null : getHeader().getBankCurrency();
    }

    public List<BankAcnt> getBankAcntList() {
        return bankAcntList;
    }

    public void setBankAcntList(List<BankAcnt> bankAcntList) {
        this.bankAcntList = bankAcntList;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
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

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
