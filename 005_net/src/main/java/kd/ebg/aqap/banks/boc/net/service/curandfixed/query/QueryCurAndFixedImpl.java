/*
 * Queries the current-day details of a fixed or notice account through b2e0130, but only after the
 * bank has confirmed that the transaction succeeded. queryCurrentAndFixed first runs
 * QueryBizStatus on the same request and stops there unless the first info came back SUCCESS. Only
 * then does it call doBiz for this class's own exchange. pack sends just the fixed account number,
 * under a login token that is released in a finally block. parse picks the reply entry whose
 * saveno matches the request number and copies its dates, rate and balance onto the first info.
 */
package kd.ebg.aqap.banks.boc.net.service.curandfixed.query;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.curandfixed.InternalCurUtil;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.currentandfixed.atomic.AbstractQueryCAFImpl;
import kd.ebg.aqap.business.currentandfixed.atomic.IQueryCurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryCurAndFixedImpl extends AbstractQueryCAFImpl implements IQueryCurAndFixed {
	@Override
	public void configFactory(ConnectionFactory factory) {
		factory.setUri("/B2EC/E2BServlet");
	}

	@Override
	public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
		List<CurAndFixedInfo> infos = bankCurAndFixedRequest.getCafInfos();
		// Only the first info's fixed account number is sent, so one account is queried per call.
		CurAndFixedInfo info = infos.get(0);
		LoginAccess la = LoginAccessManager.searchLock();
		try {
			String token = la.getToken();
			Element root = InternalCurUtil.getHeader(token, "b2e0130");
			Element trans = JDomUtils.addChild(root, "trans");

			Element trn = JDomUtils.addChild(trans, "trn-b2e0130-rq");
			JDomUtils.addChild(trn, "transtype", "");
			Element rq = JDomUtils.addChild(trn, "b2e0130-rq");
			Element account = JDomUtils.addChild(rq, "account");
			JDomUtils.addChild(account, "actacn", info.getFixedAccNo());

			return JDomUtils.root2String(root, RequestContextUtils.getCharset());
		} finally {
			try {
				// The login is released in every case, and any release error is dropped.
				la.unavailableRelease();
			} catch (Exception e) {
				//ignore
			}
		}

	}

	//先查询交易状态，交易成功后再查询账户当日信息
	@Override
	public EBBankCurAndFixedResponse queryCurrentAndFixed(BankCurAndFixedRequest request) {
		QueryBizStatus pre = new QueryBizStatus();
		// The status query runs on the same request object before this class sends anything.
		EBBankCurAndFixedResponse pres = pre.queryCurrentAndFixed(request);
		List<CurAndFixedInfo> infos = pres.getDetails();
		CurAndFixedInfo info = infos.get(0);
		//交易状态不是成功时直接返回
		if (info.getStatus().intValue() != CurAndFixedState.SUCCESS.getId()) {
			return pres;
		}
		return doBiz(request);
	}

	@Override
	public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String response) {
		List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
		CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);

		//解析返回报文
		Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
		Element trans = root.getChild("trans");
		Element trn = trans.getChild("trn-b2e0130-rs");
		Element status = trn.getChild("status");
		String rspcod = status.getChildTextTrim("rspcod");
		String rspmsg = status.getChildTextTrim("rspmsg");
		//报文解析完，检测token是否失效
		LoginAccessManager.searchLock().checkTokenValid(rspcod);
		// A failed top-level code sets UNKNOWN, but matching entries are still read below.
		if (!"B001".equalsIgnoreCase(rspcod)) {

			CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
					ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "QueryCurAndFixedImpl_0",
					"ebg-aqap-banks-boc-net"), rspcod, rspmsg);
		}
		List list = trn.getChildren("b2e0130-rs");
		int size = list.size();
		// The try covers only the entry loop. An exception from reading an entry marks UNKNOWN
		// with an empty code and the exception message, and the response is still returned.
		try {
			for (int i = 0; i < size; i++) {
				Element rs = (Element) list.get(i);
				String saveNo = rs.getChildTextTrim("saveno");
				// Only the entry whose saveno equals the request number, ignoring case, is used.
				// With no match, the info keeps the state it already had.
				if (saveNo.equalsIgnoreCase(curAndFixedInfo.getReqNbr())) {
					Element another_status = rs.getChild("status");
					String another_rspcod = another_status.getChildTextTrim("rspcod");
					String another_rspmsg = another_status.getChildTextTrim("rspmsg");
					// On B001, the fields are copied but the state is not set here, so it stays as
					// it was before parse.
					if ("B001".equalsIgnoreCase(another_rspcod)) {
						String dueDate = rs.getChildTextTrim("duedate");
						String rateDate = rs.getChildTextTrim("valuedate");
						String rate = rs.getChildTextTrim("rate");
						String avaBal = rs.getChildTextTrim("avabal");
						String endDate = rs.getChildTextTrim("enddate");
						curAndFixedInfo.setRateDate(rateDate);
						curAndFixedInfo.setRate(rate);
						curAndFixedInfo.setAccBal(avaBal);
						curAndFixedInfo.setEndDate(endDate);
						// The bank's enddate fills both the end date and the end-of-interest date.
						curAndFixedInfo.setEndIntDate(endDate);
						// The due date from the reply is stored as the close date.
						curAndFixedInfo.setCloseDate(dueDate);
					} else {
						// A non-B001 code on the matching entry marks UNKNOWN, and none of its
						// fields are copied.
						CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
								ResManager.loadKDString("<Check>查询交易详细数据时异常</Check>", "QueryCurAndFixedImpl_1",
								"ebg-aqap-banks-boc-net"), another_rspcod, another_rspmsg);
					}
				}
			}
		} catch (Exception e) {
			CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN,
					ResManager.loadKDString("<Check>查询交易详细数据时异常</Check>", "QueryCurAndFixedImpl_1",
							"ebg-aqap-banks-boc-net"), "", e.getMessage());
		}
		EBBankCurAndFixedResponse ebBankCurAndFixedResponse = new EBBankCurAndFixedResponse();
		// The whole request list is returned, with only the first element changed.
		ebBankCurAndFixedResponse.setDetails(cafInfos);
		return ebBankCurAndFixedResponse;
	}

	@Override
	public String getDeveloper() {
		return "dev";
	}

	@Override
	public String getBizCode() {
		return "b2e0130";
	}

	@Override
	public String getBizDesc() {
		return ResManager.loadKDString("定期账户/通知账户当日信息查询", "QueryCurAndFixedImpl_2", "ebg-aqap-banks-boc-net");
	}
}
