/*
 * Binds the current balance query to the balance framework. pack builds the request through
 * TodayBalancePacker and parse reads the reply through TodayBalanceParser, each call using a new
 * instance.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

	public String pack(BankBalanceRequest request) {
		return new TodayBalancePacker().packTodayBalance(request);
	}

	public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
		return new TodayBalanceParser().parseTodayBalance(request, responseStr);
	}
	
	@Override
	public boolean match(BankBalanceRequest request) {
		// This handles only accounts that BankPropertyConfig does not mark as fixed accounts.
		return !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo());
	}

	public String getDeveloper() {
		return "ebg_developer";
	}

	public String getBizCode() {
		// This is the same transaction code that TodayBalancePacker writes into the request
		// header.
		return "6W0100";
	}

	public String getBizDesc() {
		return ResManager.loadKDString("外联平台余额查询(6W0100)|(NW0100)", "TodayBalanceImpl_0", "ebg-aqap-banks-ccb-dc",
				new Object[0]);
	}

}
