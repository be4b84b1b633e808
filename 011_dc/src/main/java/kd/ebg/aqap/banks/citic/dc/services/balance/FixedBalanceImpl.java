/*
 * Queries the balance of a fixed-term account with the DLFNDQRY action and reports it as one
 * total. match sends here only accounts that FixedHelper flags as fixed accounts. pack builds and
 * logs the request. parse logs the raw reply, checks its code, then adds up the balance of every
 * returned row into a single BalanceInfo for the requested account. Any row whose account number
 * differs from the requested one stops the parse with a service exception.
 */
package kd.ebg.aqap.banks.citic.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.FixedHelper;
import kd.ebg.aqap.banks.citic.dc.services.ParserProxy;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class FixedBalanceImpl extends AbstractBalanceImpl implements IBalance {
	private static final EBGLogger log = EBGLogger.getInstance().getLogger(FixedBalanceImpl.class);

	@Override
	public String pack(BankBalanceRequest bankBalanceRequest) {
		BankAcnt acnt = bankBalanceRequest.getAcnt();
		String acntNo = acnt.getAccNo();

		Element _root = new Element("stream");
		JDomUtils.addChild(_root, "action", "DLFNDQRY");
		JDomUtils.addChild(_root, "userName", RequestContextUtils.getBankParameterValue("username"));
		JDomUtils.addChild(_root, "accountNo", acntNo);
		// qryFlg, openChanl and qryType are always sent as 0, and both date bounds are sent as
		// empty elements, so the request carries no date range.
		JDomUtils.addChild(_root, "qryFlg", "0");
		JDomUtils.addChild(_root, "openChanl", "0");
		JDomUtils.addChild(_root, "qryType", "0");
		// 开始日期
		JDomUtils.addChild(_root, "startDate", "");
		// 结束日期
		JDomUtils.addChild(_root, "endDate", "");
		String pack = JDomUtils.root2String(_root, RequestContextUtils.getCharset());
		log.info("中信银行定期户余额查询(DLFNDQRY接口)-账号：{}-请求报文：{}", acntNo, pack);
		return pack;
	}

	@Override
	public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String data) {
		BankAcnt acnt = bankBalanceRequest.getAcnt();
		String acntNo = acnt.getAccNo();
		log.info("中信银行定期户余额查询-账号：{}-响应报文：{}", acntNo, data);
		String res = data;
		Element _root = JDomUtils.string2Root(res, RequestContextUtils.getCharset());

		BankResponse bankResponse = ParserProxy.parseResponeCode(_root);
		ParserUtils.checkRspCode(acnt, ResManager.loadKDString("定期户余额查询", "FixedBalanceImpl_0",
				"ebg-aqap-banks-citic-dc", new Object[0]), bankResponse, "AAAAAAA");

		Element list = JDomUtils.getChildElement(_root, "list");
		List<Element> rows = list.getChildren("row");
		List<BalanceInfo> balances = new ArrayList<>(1);

		// The currency starts empty and each row overwrites it, so the last row's cryType wins.
		// With no rows, the single record keeps an empty currency and a total of zero.
		String currencyId = "";
		// 查的是定期项下的所有余额
		BigDecimal totalAmt = BigDecimal.ZERO;
		for (int i = 0; i < rows.size(); i++) {
			Element _row = rows.get(i);
			String accNo = JDomUtils.getChildText(_row, "accountNo");
			// The comparison ignores case. A mismatch throws before the record is built, so a
			// partial sum is never returned.
			if (!acntNo.equalsIgnoreCase(accNo)) {
				throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
						"账号[%1$s]查询定期余额，银行返回的账号为：[%2$s],两者不一致",
						"FixedBalanceImpl_3", "ebg-aqap-banks-citic-dc", new Object[0]), acntNo, accNo));
			}
			currencyId = JDomUtils.getChildText(_row, "cryType");
			String balance = JDomUtils.getChildText(_row, "balance");
			BigDecimal tmpAmt = new BigDecimal(balance);
			// Amounts are added exactly: balances 100.00 and 250.50 give a current balance of
			// 350.50. An empty or non-numeric balance makes the BigDecimal constructor throw.
			totalAmt = totalAmt.add(tmpAmt);
		}

		// Only the current balance is filled in; this record gets no available balance.
		BalanceInfo balanceInfo = new BalanceInfo();
		balanceInfo.setCurrentBalance(totalAmt);
		balanceInfo.setBalanceDateTime(LocalDateTime.now());
		balanceInfo.setBankAcnt(acnt);
		balanceInfo.setBankCurrency(currencyId);
		balances.add(balanceInfo);
		return new EBBankBalanceResponse(balances);
	}

	@Override
	public boolean match(BankBalanceRequest request) {
		String acntNo = request.getHeader().getAcnt().getAccNo();
		// Reads the header account, unlike pack and parse, which use request.getAcnt().
		return FixedHelper.isFixedAcnt(acntNo);
	}

	@Override
	public String getDeveloper() {
		return "dev";
	}

	@Override
	public String getBizCode() {
		// Must match the action code that pack writes into the request.
		return "DLFNDQRY";
	}

	@Override
	public String getBizDesc() {
		return ResManager.loadKDString("定期户余额", "FixedBalanceImpl_2",
				"ebg-aqap-banks-citic-dc", new Object[0]);
	}

}
