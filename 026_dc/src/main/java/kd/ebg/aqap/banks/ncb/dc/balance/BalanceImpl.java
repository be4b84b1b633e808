/*
 * Balance service for current-account balance queries. It posts to a fixed servlet path under biz
 * code 0001. For each call it creates a new TodayBalancePacker to build the request XML and a new
 * TodayBalanceParser to turn the response into balances.
 */
package kd.ebg.aqap.banks.ncb.dc.balance;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/i2sc-client/ClientServlet/client.do");
    }


    @Override
    public String getDeveloper() {
        return "ebgdev";
    }


    @Override
    public String getBizCode() {
        // Same code that TodayBalancePacker passes into the request head.
        return "0001";
    }


    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("4.1.对公活期存款账户余额查询", "BalanceImpl_0", "ebg-aqap-banks-ncb-dc", new Object[0]);
    }

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        return new TodayBalancePacker().packTodayBalance(bankBalanceRequest);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {
        return new TodayBalanceParser().parseTodayBalance(bankBalanceRequest, rspStr);
    }

}
