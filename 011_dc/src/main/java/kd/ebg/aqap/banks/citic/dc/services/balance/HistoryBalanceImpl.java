/*
 * Fetches day-by-day historical balances with the DLHBLQRY action for accounts that are neither
 * cash pool nor fixed accounts. pack sends the account number and the request's start and end
 * dates. parse checks the reply code, then the status and currency at the root of the reply, and
 * builds one BalanceInfo per row. Account details for every record come from the reply root, not
 * from the request. Each row's date becomes a timestamp at the start of that day in the system
 * time zone.
 */
package kd.ebg.aqap.banks.citic.dc.services.balance;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.CashPoolHelper;
import kd.ebg.aqap.banks.citic.dc.services.FixedHelper;
import kd.ebg.aqap.banks.citic.dc.services.ParserProxy;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HistoryBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
	@Override
	public String pack(BankBalanceRequest request) {
		// yyyyMMdd writes year, month and day as eight digits with no separators, the same layout
		// parseDateTime reads back.
		DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyyMMdd");
		Element _root = new Element("stream");
		JDomUtils.addChild(_root, "action", "DLHBLQRY");
		JDomUtils.addChild(_root, "userName", RequestContextUtils.getBankParameterValue("username"));
		JDomUtils.addChild(_root, "accountNo", request.getHeader().getAcnt().getAccNo());
		JDomUtils.addChild(_root, "startDate", request.getStartDate().format(fmt));
		JDomUtils.addChild(_root, "endDate", request.getEndDate().format(fmt));
		return JDomUtils.root2String(_root, RequestContextUtils.getCharset());
	}

	@Override
	public EBBankBalanceResponse parse(BankBalanceRequest request, String data) {
		String res = data;
		Element _root = JDomUtils.string2Root(res, RequestContextUtils.getCharset());

		BankResponse bankResponse = ParserProxy.parseResponeCode(_root);
		// Unlike the cash pool and fixed queries, checkRspCode here gets no account, only the
		// reply and the expected code AAAAAAA.
		ParserUtils.checkRspCode(bankResponse, "AAAAAAA");

		String accNo = _root.getChildTextTrim("accountNo");
		String accName = _root.getChildTextTrim("accountNm");
		String openBankNodeNm = _root.getChildTextTrim("mngNode");
		String currencyId = _root.getChildTextTrim("cryType");
		String status = _root.getChildTextTrim("status");
		String statusText = _root.getChildTextTrim("statusText");
		// Besides the reply code, the root carries its own status. Any value other than AAAAAAA,
		// compared ignoring case, throws with the account number, status and status text.
		if (!"AAAAAAA".equalsIgnoreCase(status)) {
			throw EBExceiptionUtil.serviceException(
					String.format(ResManager.loadKDString("查询账户[%1$s]余额失败。原因:%2$s,%3$s", "HistoryBalanceImpl_6",
							"ebg-aqap-banks-citic-dc", new Object[0]), accNo, status, statusText));
		}
		// The request header's bank currency must equal the reply's cryType, ignoring case. A
		// different currency throws instead of returning balances in another currency.
		if (!request.getHeader().getBankCurrency().equalsIgnoreCase(currencyId)) {
			throw EBExceiptionUtil.serviceException(
					String.format(ResManager.loadKDString("查询账户[%1$s]余额失败。原因:查询币别%2$s与银行返回币别%3$s不一致",
							"HistoryBalanceImpl_7", "ebg-aqap-banks-citic-dc", new Object[0]),
							accNo, request.getHeader().getBankCurrency(), currencyId));
		}
		Element list = _root.getChild("list");
		List<Element> rows = list.getChildren("row");
		List<BalanceInfo> balances = new ArrayList<>(1);

		for (int i = 0; i < rows.size(); i++) {
			BalanceInfo balanceInfo = new BalanceInfo();
			Element _row = rows.get(i);
			String balance = _row.getChildTextTrim("balance");
			String dateTime = _row.getChildTextTrim("date");
			// An empty balance leaves the current balance unset rather than failing the parse,
			// while a non-numeric one makes the BigDecimal constructor throw.
			if (!StringUtils.isEmpty(balance)) {
				BigDecimal bookBalance = new BigDecimal(balance);
				balanceInfo.setCurrentBalance(bookBalance);
			}
			balanceInfo.setBankCurrency(currencyId);
			// parseDateTime returns null for a missing or malformed date, so such a row gets no
			// balance time.
			balanceInfo.setBalanceDateTime(parseDateTime(dateTime));
			// A new BankAcnt is built per row from the root's accountNo, accountNm and mngNode, so
			// all records hold the same values in separate objects.
			BankAcnt bankAcnt = new BankAcnt();
			bankAcnt.setAccName(accName);
			bankAcnt.setAccNo(accNo);
			bankAcnt.setBankName(openBankNodeNm);
			balanceInfo.setBankAcnt(bankAcnt);
			balances.add(balanceInfo);
		}

		return new EBBankBalanceResponse(balances);
	}

	@Override
	public boolean match(BankBalanceRequest request) {
		// 不是现金池账户，也不是定期账户
		return !CashPoolHelper.isCashPoolAcnt(request.getHeader().getAcnt().getAccNo())
				&& !FixedHelper.isFixedAcnt(request.getHeader().getAcnt().getAccNo());
	}

	@Override
	public LocalDate limitDate() {
		// No limit date is given for this query.
		return null;
	}

	@Override
	public String getDeveloper() {
		return "";
	}

	@Override
	public String getBizCode() {
		return "DLHBLQRY";
	}

	@Override
	public String getBizDesc() {
		return ResManager.loadKDString("历史余额查询", "HistoryBalanceImpl_5",
				"ebg-aqap-banks-citic-dc", new Object[0]);
	}

	/**
	 * Turns an eight-digit yyyyMMdd string into midnight of that day. It returns null instead of
	 * throwing when the text is null or cannot be parsed. A new SimpleDateFormat is made per call
	 * because that class is not thread-safe.
	 */
	private LocalDateTime parseDateTime(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		LocalDateTime localDateTime;
		try {
			// The Date is parsed in the system default zone and converted back in that same zone,
			// so the result is 00:00 of the parsed day.
			Date date = formatter.parse(time);
			// 将java.util.Date对象转换为java.time.Instant对象
			Instant instant = date.toInstant();
			// 获取系统默认时区
			ZoneId zoneId = ZoneId.systemDefault();
			// 根据Instant对象和时区信息，创建LocalDateTime对象
			localDateTime = LocalDateTime.ofInstant(instant, zoneId);
		} catch (Exception ex) {
			return null;
		}
		return localDateTime;
	}
}
