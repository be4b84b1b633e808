/*
 * Queries current balances for a batch of ordinary accounts with the DLBALQRY action. pack lists
 * each account of request.getBankAcntList() as one row. parse checks the overall reply code, then
 * each row's own status and currency, before turning the row into a BalanceInfo. match takes
 * accounts that are neither cash pool nor fixed accounts, the same test HistoryBalanceImpl uses.
 * One bad row fails the whole batch, so no partial result is returned.
 */
package kd.ebg.aqap.banks.citic.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.CashPoolHelper;
import kd.ebg.aqap.banks.citic.dc.services.FixedHelper;
import kd.ebg.aqap.banks.citic.dc.services.ParserProxy;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {
	@Override
	public String pack(BankBalanceRequest request) {
		List<BankAcnt> bankAcntList = request.getBankAcntList();
		Element _root = new Element("stream");
		JDomUtils.addChild(_root, "action", "DLBALQRY");
		JDomUtils.addChild(_root, "userName", RequestContextUtils.getBankParameterValue("username"));
		// All accounts go into one list named userDataList, one row per account; an empty account
		// list sends a list with no rows.
		Element list = JDomUtils.addChild(_root, "list");
		list.setAttribute("name", "userDataList");

		for (BankAcnt acnt : bankAcntList) {
			String acntNo = acnt.getAccNo();
			// rows
			Element row = JDomUtils.addChild(list, "row");
			JDomUtils.addChild(row, "accountNo", acntNo);
		}
		return JDomUtils.root2String(_root, RequestContextUtils.getCharset());

	}

	@Override
	public EBBankBalanceResponse parse(BankBalanceRequest request, String data) {
		String res = data;
		Element _root = JDomUtils.string2Root(res, RequestContextUtils.getCharset());

		BankResponse bankResponse = ParserProxy.parseResponeCode(_root);
		ParserUtils.checkRspCode(bankResponse, "AAAAAAA");

		Element list = _root.getChild("list");
		List<Element> rows = list.getChildren("row");
		List<BalanceInfo> balances = new ArrayList<>(1);

		for (int i = 0; i < rows.size(); i++) {
			BalanceInfo balanceInfo = new BalanceInfo();
			Element _row = rows.get(i);
			String status = _row.getChildTextTrim("status");
			String statusText = _row.getChildTextTrim("statusText");
			String accNo = _row.getChildTextTrim("accountNo");
			String currencyId = _row.getChildTextTrim("currencyID");
			// Each row has its own status. Any value other than AAAAAAA, ignoring case, throws for
			// that account and discards the rows already parsed.
			if (!"AAAAAAA".equalsIgnoreCase(status)) {
				throw EBExceiptionUtil.serviceException(
						String.format(ResManager.loadKDString("查询账户[%1$s]余额失败。原因:%2$s,%3$s", "TodayBalanceImpl_6",
								"ebg-aqap-banks-citic-dc", new Object[0]), accNo, status, statusText));
			}
			// Every row is compared with the single currency in the request header, so a batch
			// with mixed currencies fails on the first row that differs. The message shows both
			// codes converted to ISO form by CurrencyUtils.
			if (!request.getHeader().getBankCurrency().equalsIgnoreCase(currencyId)) {
				throw EBExceiptionUtil
						.serviceException(String.format(ResManager.loadKDString("查询账户[%1$s]余额失败。原因:查询币别%2$s与银行返回的币别%3$s不一致",
								"TodayBalanceImpl_7", "ebg-aqap-banks-citic-dc", new Object[0]), accNo,
								CurrencyUtils.convert2Iso(request.getHeader().getBankCurrency()),
								CurrencyUtils.convert2Iso(currencyId)));
			}
			String balance = _row.getChildTextTrim("balance");
			String usableBalance = _row.getChildTextTrim("usableBalance");
			// balance fills the current balance and usableBalance the available one. Each is set
			// only when non-empty, so a missing value stays unset instead of failing.
			if (!StringUtils.isEmpty(balance)) {
				BigDecimal bookBalance = new BigDecimal(balance);
				balanceInfo.setCurrentBalance(bookBalance);
			}
			if (!StringUtils.isEmpty(usableBalance)) {
				BigDecimal avaliBalance = new BigDecimal(usableBalance);
				balanceInfo.setAvailableBalance(avaliBalance);
			}
			balanceInfo.setBankCurrency(currencyId);
			// No time is read from the row, so each record carries the moment of parsing.
			balanceInfo.setBalanceDateTime(LocalDateTime.now());
			// The account is rebuilt from the row's accountName, accountNo and openBankName, so
			// each record names the batch account it belongs to.
			BankAcnt bankAcnt = new BankAcnt();
			bankAcnt.setAccName(_row.getChildTextTrim("accountName"));
			bankAcnt.setAccNo(_row.getChildTextTrim("accountNo"));
			bankAcnt.setBankName(_row.getChildTextTrim("openBankName"));
			balanceInfo.setBankAcnt(bankAcnt);
			balances.add(balanceInfo);
		}

		return new EBBankBalanceResponse(balances);
	}

	@Override
	public boolean match(BankBalanceRequest request) {
		// 不是现金池账户
		return !CashPoolHelper.isCashPoolAcnt(request.getHeader().getAcnt().getAccNo())
				// 不是定期账户
				&& !FixedHelper.isFixedAcnt(request.getHeader().getAcnt().getAccNo());
	}

	@Override
	public String getDeveloper() {
		return "";
	}

	@Override
	public String getBizCode() {
		// Must match the action code that pack writes into the request.
		return "DLBALQRY";
	}

	@Override
	public String getBizDesc() {
		return ResManager.loadKDString("余额查询", "TodayBalanceImpl_5",
				"ebg-aqap-banks-citic-dc", new Object[0]);
	}

}
