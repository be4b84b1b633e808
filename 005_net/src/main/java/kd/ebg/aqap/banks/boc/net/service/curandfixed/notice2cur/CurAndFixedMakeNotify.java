/*
 * Builds and reads the bank's b2e0135 message, which sets up a withdrawal notice on a
 * notice-deposit account from the first CurAndFixedInfo of the request. pack takes a login token
 * from LoginAccessManager, writes the account, the request number and the amount into an XML tree,
 * and releases the login before returning. It refuses amounts under 100000. parse reads the reply,
 * checks the token against the reply code, and then writes the state, the bank's saveno and notiid
 * back onto that same first info object. It returns the request's whole list.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed.notice2cur;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.InternalCurUtil;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.currentandfixed.atomic.AbstractCAFImpl;
import kd.ebg.aqap.business.currentandfixed.atomic.ICurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CurAndFixedMakeNotify extends AbstractCAFImpl implements ICurAndFixed {

	@Override
	public int getBatchSize() {
		return 0;
	}

	@Override
	public void configFactory(ConnectionFactory factory) {
		factory.setUri("/B2EC/E2BServlet");
	}

	@Override
	public String getCancelNoticeClassName() {
		return CancelNotifcationImpl.class.getName();
	}

	@Override
	public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
		List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
		// Only the first entry is sent, and any later entries are ignored; an empty list fails
		// here with an IndexOutOfBoundsException.
		CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);
		// The login is held until the finally block releases it, so it is freed even when the
		// amount check below throws.
		LoginAccess la = LoginAccessManager.searchLock();
		try {
			String token = la.getToken();
			Element root = InternalCurUtil.getHeader(token, "b2e0135");
			Element trans = JDomUtils.addChild(root, "trans");

			Element trn = JDomUtils.addChild(trans, "trn-b2e0135-rq");
			JDomUtils.addChild(trn, "transtype", "");
			Element rq = JDomUtils.addChild(trn, "b2e0135-rq");
			Element tactn = JDomUtils.addChild(rq, "tactn");
			JDomUtils.addChild(tactn, "actacn", curAndFixedInfo.getFixedAccNo());
			JDomUtils.addChild(tactn, "saveno", curAndFixedInfo.getReqNbr());
			BigDecimal amount = BigDecimal.ZERO;
			// The amount is parsed as a decimal before any XML is sent, so text that is not a
			// number fails here.
			BigDecimal add = amount.add(new BigDecimal(curAndFixedInfo.getAmount()));
			// compareTo ignores scale, so "100000" and "100000.00" both pass because the result is
			// 0 and not below it. "99999.99" gives -1 and is rejected.
			if (add.compareTo(new BigDecimal("100000")) < 0) {
				throw EBExceiptionUtil.serviceException(ResManager.loadKDString("<Check>支取通知账户存款的最小金额为100000</Check>", "CurAndFixedMakeNotify_0",
						"ebg-aqap-banks-boc-net", new Object[0]));
			}
			// The bank gets the original amount text, not the parsed BigDecimal.
			JDomUtils.addChild(rq, "notiamt", curAndFixedInfo.getAmount());
			JDomUtils.addChild(rq, "trfdate", "");
			JDomUtils.addChild(rq, "duemode", "2");

			return JDomUtils.root2String(root, RequestContextUtils.getCharset());
		} finally {
			try {
				// A failure while releasing is swallowed, so it cannot hide the XML result or the
				// amount exception.
				la.unavailableRelease();
			} catch (Exception e) {
				//ignore
			}
		}
	}

	@Override
	public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String response) {
		List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
		CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);

		//解析返回报文
		Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
		Element trans = root.getChild("trans");
		Element trn = trans.getChild("trn-b2e0135-rs");
		Element status = trn.getChild("status");
		String rspcod = status.getChildTextTrim("rspcod");
		String rspmsg = status.getChildTextTrim("rspmsg");
		//报文解析完，检测token是否失效
		LoginAccessManager.searchLock().checkTokenValid(rspcod);
		// A non-B001 top-level code marks the info UNKNOWN, but parsing goes on. A per-entry B001
		// below can still overwrite this with SUBMITED.
		if (!"B001".equalsIgnoreCase(rspcod)) {

			CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
					ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "CurAndFixedMakeNotify_1",
							"ebg-aqap-banks-boc-net"),
					rspcod, rspmsg);
		}

		// Every entry writes into the same single info, so with several entries the last entry's
		// state, saveno and notiid win. With no entries, the top-level result stands.
		List list = trn.getChildren("b2e0135-rs");
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Element rs = (Element) list.get(i);
			Element another_status = rs.getChild("status");
			String another_rspcod = another_status.getChildTextTrim("rspcod");
			String another_rspmsg = another_status.getChildTextTrim("rspmsg");
			if ("B001".equalsIgnoreCase(another_rspcod)) {
				CAFUtil.setState(curAndFixedInfo, CurAndFixedState.SUBMITED, "", another_rspcod, another_rspmsg);
			} else {
				CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, "", another_rspcod, another_rspmsg);
			}
			String saveno = rs.getChildTextTrim("saveno");
			String notiid = rs.getChildTextTrim("notiid");
			// The request number is replaced by the saveno the bank returns.
			curAndFixedInfo.setReqNbr(saveno);
			curAndFixedInfo.setNotifyId(notiid);
		}

		EBBankCurAndFixedResponse ebBankCurAndFixedResponse = new EBBankCurAndFixedResponse();
		// The full list is returned, including entries that were never sent and so were left
		// untouched.
		ebBankCurAndFixedResponse.setDetails(cafInfos);

		return ebBankCurAndFixedResponse;
	}

	@Override
	public String getDeveloper() {
		return null;
	}

	@Override
	public String getBizCode() {
		return "b2e0135";
	}

	@Override
	public String getBizDesc() {
		return ResManager.loadKDString("通知建立", "CurAndFixedMakeNotify_2", "ebg-aqap-banks-boc-net");
	}
}
