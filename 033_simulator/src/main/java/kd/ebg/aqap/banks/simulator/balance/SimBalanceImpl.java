/*
 * Answers balance and historical-balance requests by computing each account's balance from detail
 * data loaded once through QueryUtil. It repeats that figure for every day in the requested range
 * and then hands the data back to QueryUtil.update.
 */
package kd.ebg.aqap.banks.simulator.balance;

import com.alibaba.fastjson.JSONArray;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.simulator.utils.QueryUtil;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class SimBalanceImpl extends AbstractBalanceImpl implements IBalance, IHisBalance {
    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        List<BalanceInfo> ret = new ArrayList<>(8);
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        List<BankAcnt> bankAcntList = request.getBankAcntList();

        // Fetched once before the loops, so every day and account reads the same snapshot; the
        // computed balance does not vary by date.
        JSONArray details = QueryUtil.fetchDetail(request.getHeader());

        // Both ends are inclusive: a three-day range with two accounts yields six BalanceInfo
        // entries; if start is after end the list is empty, but update still runs.
        while (!startDate.isAfter(endDate)) {
            for (BankAcnt acnt : bankAcntList) {
                BalanceInfo balanceInfo = new BalanceInfo();
                balanceInfo.setBankAcnt(acnt);
                balanceInfo.setBankCurrency(request.getCurrency());
                BigDecimal bal = QueryUtil.balanceOf(acnt, details);
                BigDecimal locked = QueryUtil.lockedBalanceOf(acnt, details);
                balanceInfo.setCurrentBalance(bal);
                // Available balance is the current balance minus the locked amount, e.g. 1000 with
                // 200 locked gives 800.
                balanceInfo.setAvailableBalance(bal.subtract(locked));
                // Each entry is stamped at midnight of its day.
                balanceInfo.setBalanceDateTime(startDate.atTime(0, 0 ,0));
                ret.add(balanceInfo);
            }
            startDate = startDate.plusDays(1);
        }

        // Runs after all balances are read, with the same details array and header used for the
        // fetch.
        QueryUtil.update(details, request.getHeader());
        return new EBBankBalanceResponse(ret);
    }

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        return null;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest,
                                       String response) {
        return null;
    }


    @Override
    public LocalDate limitDate() {
        return null;
    }

    /**
     * 获取开发者
     */
    @Override
    public String getDeveloper() {
        return null;
    }

    /**
     * 获取业务编码
     */
    @Override
    public String getBizCode() {
        return null;
    }

    /**
     * 获取业务描述
     */
    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean async() {
        return false;
    }
}
