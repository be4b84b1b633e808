package kd.ebg.aqap.business.balance.atomic;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.AbstractBizImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;

/**
 * Base of the balance services. doBiz (which the entry methods of the balance interfaces run) is
 * one exchange with the bank (process), or, when isSupportPage says so, page after page from page
 * "0" until the parser marks the last page.
 */
public abstract class AbstractBalanceImpl extends AbstractBizImpl<BankBalanceRequest, EBBankBalanceResponse> {

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        // Paging state is reset on every call, so a run starts at page "0" and a last-page flag
        // left by an earlier run cannot stop it after one page.
        if (isSupportPage(request)) {
            setCurrentPage("0");
            setLastPage(false);
            return doBizWithPage(request);
        }
        return process(request);
    }

    /**
     * One request and reply: pack, send, parse.
     */
    public EBBankBalanceResponse process(BankBalanceRequest request) {
        return super.doBiz(request);
    }

    /**
     * Default: no paging, so doBiz makes one exchange.
     */
    public boolean isSupportPage(BankBalanceRequest request) {
        return false;
    }

    public EBBankBalanceResponse doBizWithPage(BankBalanceRequest request) {
        List<BalanceInfo> balances = new ArrayList<>(16);
        // At least one page is always fetched; the loop ends only when isLastPage returns true.
        do {
            EBBankBalanceResponse response = process(request);
            // A null response or null balance list adds nothing but does not end the loop.
            if (response != null && response.getBalances() != null) {
                balances.addAll(response.getBalances());
            }
        } while (!isLastPage());
        // Only the balances are kept; other fields of the page responses are not carried over.
        return new EBBankBalanceResponse(balances);
    }

    /**
     * Whether the gateway may run this query in the background.
     */
    public boolean async() {
        return true;
    }
}
