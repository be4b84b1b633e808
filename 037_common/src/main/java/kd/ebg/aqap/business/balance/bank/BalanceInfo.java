/*
 * Holds the figures for one account's balance as a mutable bean. The balance services put these
 * into an EBBankBalanceResponse list, and the paging loop in the balance base joins the lists page
 * by page.
 */
package kd.ebg.aqap.business.balance.bank;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * One balance a bank reported for one account at one time.
 */
public class BalanceInfo {

    /**
     * No setter validates its input. Every field starts null and stays null until a parser sets
     * it.
     */
    private BankAcnt bankAcnt;

    /**
     * Currency in the bank's own code.
     */
    private String bankCurrency;

    /**
     * All amounts are BigDecimal, so the decimal values keep their exact digits with no binary
     * rounding.
     */
    private BigDecimal currentBalance;

    private BigDecimal availableBalance;

    private BigDecimal lastDayAvlBalance;

    /**
     * LocalDateTime carries no time zone, so this is a bare wall-clock date and time.
     */
    private LocalDateTime balanceDateTime;

    /**
     * The error is held on each balance rather than on the response. One entry of a list can carry
     * an error while the other entries carry figures.
     */
    private String error;

    public BankAcnt getBankAcnt() {
        return bankAcnt;
    }

    public void setBankAcnt(BankAcnt bankAcnt) {
        this.bankAcnt = bankAcnt;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public void setBankCurrency(String bankCurrency) {
        this.bankCurrency = bankCurrency;
    }

    public BigDecimal getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(BigDecimal currentBalance) {
        this.currentBalance = currentBalance;
    }

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    public BigDecimal getLastDayAvlBalance() {
        return lastDayAvlBalance;
    }

    public void setLastDayAvlBalance(BigDecimal lastDayAvlBalance) {
        this.lastDayAvlBalance = lastDayAvlBalance;
    }

    public LocalDateTime getBalanceDateTime() {
        return balanceDateTime;
    }

    public void setBalanceDateTime(LocalDateTime balanceDateTime) {
        this.balanceDateTime = balanceDateTime;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
