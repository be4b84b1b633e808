/*
 * Wraps the list of balances that a balance service returns. After the paging loop in the balance
 * base gathers every page, it builds one of these with the list-taking constructor.
 */
package kd.ebg.aqap.business.balance.bank;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * What a balance service returns: the balances it parsed.
 */
public class EBBankBalanceResponse extends EBBankResponse {

    private List<BalanceInfo> balances;

    /**
     * Starts with an empty list, so getBalances is non-null unless a caller passes or sets null.
     */
    public EBBankBalanceResponse() {
        this(new ArrayList<>(1));
    }

    /**
     * Keeps a reference to the given list, so later changes to that list show here.
     */
    public EBBankBalanceResponse(List<BalanceInfo> balances) {
        this.balances = balances;
    }

    public List<BalanceInfo> getBalances() {
        return balances;
    }

    public void setBalances(List<BalanceInfo> balances) {
        this.balances = balances;
    }
}
