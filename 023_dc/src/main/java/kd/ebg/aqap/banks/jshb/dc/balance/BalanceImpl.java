/*
 * Gets today's balance of one account. TodayBalancePacker builds the request, and
 * TodayBalanceParser turns the reply into the framework's balance response; both are given the
 * same balance request.
 */
package kd.ebg.aqap.banks.jshb.dc.balance;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;

/**
 * Today's balance of one account (200108).
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest request) {
        return new TodayBalancePacker().packTodayBalance(request);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String response) {
        return new TodayBalanceParser().parseTodayBalance(request, response);
    }

    @Override
    public String getBizCode() {
        // The bank's transaction code for the today-balance query.
        return "200108";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询今日余额", "BalanceImpl_0", "ebg-aqap-banks-jshb-dc");
    }
}
