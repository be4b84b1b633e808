/*
 * Serializable carrier for one account's balance result: number, name, currency, two BigDecimal
 * amounts, a time text and an error text. It holds data only; setters store values unchecked.
 */
package kd.ebg.aqap.common.entity.biz.balance;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Balance of one account as the balance service reports it; error is empty when the query succeeded.
 */
public class Balance implements Serializable {
    private String accNo;
    private String accName;
    private String currency;
    /**
     * BigDecimal keeps amounts exact; compare with compareTo, since equals treats 1.0 and 1.00 as
     * different.
     */
    private BigDecimal currentBalance;
    /**
     * Null until set, like currentBalance; nothing here relates the two amounts.
     */
    private BigDecimal availableBalance;
    /**
     * Time of the balance, yyyy-MM-dd HH:mm:ss.
     */
    private String balanceDateTime;
    private String error;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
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

    public String getBalanceDateTime() {
        return balanceDateTime;
    }

    /**
     * Text is stored as given; a value in another format is not rejected here.
     */
    public void setBalanceDateTime(String balanceDateTime) {
        this.balanceDateTime = balanceDateTime;
    }

    public String getError() {
        return error;
    }

    /**
     * Nothing here clears the amounts when an error is set, so read error first.
     */
    public void setError(String error) {
        this.error = error;
    }
}
