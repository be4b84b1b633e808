/*
 * Wraps the balance list; the list is stored and returned by reference and is null until set.
 */
package kd.ebg.aqap.common.entity.biz.balance;

import java.io.Serializable;
import java.util.List;

/**
 * One Balance per queried account.
 */
public class BatchBalanceResponseBody implements Serializable {
    private List<Balance> balances;

    public List<Balance> getBalances() {
        return balances;
    }

    public void setBalances(List<Balance> balances) {
        this.balances = balances;
    }
}
