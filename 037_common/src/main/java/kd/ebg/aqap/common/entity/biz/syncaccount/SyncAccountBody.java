package kd.ebg.aqap.common.entity.biz.syncaccount;

import java.io.Serializable;
import java.util.List;

/**
 * The accounts to sync, or the sync result per account.
 */
public class SyncAccountBody implements Serializable {
    /**
     * Holds the accounts to sync in a request and the per-account results in a response.
     */
    private List<Account> accounts;

    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }
}
