/*
 * Fetches transaction details for one account over a date range. pack sends a DETAIL request with
 * the start and end dates. parse checks the header code, then the status under rspPara, and turns
 * each "list" entry into a DetailInfo. Each entry's account must match the request, and its
 * debit/credit flag must be CREDIT or DEBIT, or the whole call fails. Account name and bank name
 * are copied from the request's account, not from the reply.
 */
package kd.ebg.aqap.banks.anz.dc.service.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.anz.dc.service.ANZ_DC_Packer;
import kd.ebg.aqap.banks.anz.dc.service.ANZ_DC_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Description:交易明细类
 */
public class DetailImpl extends AbstractDetailImpl implements IHisDetail, IDetail {

	/**
	 * Builds the same simulator/head/body layout as the balance request, with bizType DETAIL and
	 * one account entry.
	 */
	@Override
	public String pack(BankDetailRequest bankDetailRequest) {
		Element simulator = JDomUtils.createRoot("simulator");
		Element head = ANZ_DC_Packer.createHead("DETAIL");
		JDomUtils.addChild(simulator, head);

		Element body = JDomUtils.addChild(simulator, "body");
		Element reqPara = JDomUtils.addChild(body, "reqPara");
		JDomUtils.addChild(reqPara, "reqCount", "1");
		Element list= JDomUtils.addChild(reqPara, "list");
		JDomUtils.addChild(list, "acntNo", bankDetailRequest.getAcnt().getAccNo());
		// Both range ends are sent as eight-digit yyyyMMdd values.
		JDomUtils.addChild(list, "beginDate", bankDetailRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		JDomUtils.addChild(list, "endDate", bankDetailRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(list, "acntType", "");
        JDomUtils.addChild(list, "currency", bankDetailRequest.getBankCurrency());
		// txType "all" asks for both directions of movement, which parse later splits by cdFlag.
		JDomUtils.addChild(list, "txType", "all");


		return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
	}

	@Override
	public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {
		// Returned as is when the reply carries no entries.
		List<DetailInfo> detailList = new ArrayList<DetailInfo>(10);
		BankAcnt acnt = bankDetailRequest.getAcnt();

		Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
		BankResponse rsp = ANZ_DC_Parser.parseHeader(root);
		
		if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
			throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败 ,%1$s %2$s",
                    "DetailImpl_15", "ebg-aqap-banks-anz-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage()));
		}

		Element body = JDomUtils.getChildElementNotNull(root, "body");
		Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
		// The status sits directly under rspPara here, while for balances it sits inside each list
		// entry.
		Element status = JDomUtils.getChildElementNotNull(rspPara, "status");

		String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code",
                ResManager.loadKDString("业务状态码", "DetailImpl_1", "ebg-aqap-banks-anz-dc", new Object[0]));
		String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");

		if (!"BIZ_SUCCESS".equalsIgnoreCase(ReturnCode)) {
			throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败 ,%1$s %2$s",
                    "DetailImpl_15", "ebg-aqap-banks-anz-dc", new Object[0]), ReturnCode, ReturnMsg));
		}

		@SuppressWarnings("rawtypes")
		List lists= rspPara.getChildren("list");
		// A successful reply with no "list" children yields an empty result rather than an error.
		if (null == lists || lists.size() < 1)
			return new EBBankDetailResponse(detailList);
		
		for (int i = 0; i < lists.size(); i++) {
			Element list = (Element) lists.get(i);
			String acntNo = JDomUtils.getChildTextTrimNotNull(list, "acntNo",
	                ResManager.loadKDString("付款账号", "DetailImpl_2", "ebg-aqap-banks-anz-dc", new Object[0]));
			
			// A single entry for a different account aborts the whole response, so details already
			// parsed are discarded.
			if (!acnt.getAccNo().equalsIgnoreCase(acntNo)) {
				throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细查询，返回账号[%1$s]和请求账号[%2$s]不一致。",
	                    "DetailImpl_16", "ebg-aqap-banks-anz-dc", new Object[0]), acntNo, acnt.getAccNo()));
			}
			
			String txDate = JDomUtils.getChildTextTrimNotNull(list, "txDate", ResManager.loadKDString("交易日期", "DetailImpl_6", "ebg-aqap-banks-anz-dc", new Object[0]));
			String txTime = JDomUtils.getChildTextTrimNotNull(list, "txTime", ResManager.loadKDString("交易时间", "DetailImpl_7", "ebg-aqap-banks-anz-dc", new Object[0]));

			DetailInfo detail = new DetailInfo();

			// Account number, name and bank name come from the requested account, not from the
			// reply entry.
			detail.setAccNo(acnt.getAccNo());
			detail.setAccName(acnt.getAccName());
			detail.setBankName(acnt.getBankName());

			// The date alone is parsed without the wrapping used for the combined date-time below.
			detail.setTransDate(LocalDate.parse(txDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
			try {
				// txDate and txTime are joined into one 14-character value: time "093015" gives
				// 09:30:15 on txDate, while a value such as "09:30:15" fails and is rethrown with
				// both parts.
				detail.setTransTime(LocalDateTime.parse(txDate + txTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));

			} catch (Exception e) {
				throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细时间格式不正确。期待返回格式(yyyyMMddHHmmss)数据和实际返回数据[%1$s%2$s]不一致.",
                        "DetailImpl_17", "ebg-aqap-banks-anz-dc", new Object[0]), txDate, txTime), e);

			}

			String cdFlag = JDomUtils.getChildTextTrimNotNull(list, "cdFlag",
	                ResManager.loadKDString("借贷标识", "DetailImpl_10", "ebg-aqap-banks-anz-dc", new Object[0]));
			String Amount = JDomUtils.getChildTextTrimNotNull(list, "txAmt",
	                ResManager.loadKDString("交易金额", "DetailImpl_11", "ebg-aqap-banks-anz-dc", new Object[0]));

			// The flag is matched ignoring case. The amount goes to the matching side, and the
			// other side is set to zero, so each detail has exactly one non-zero side.
			if ("CREDIT".equalsIgnoreCase(cdFlag)) {
				detail.setCreditAmount(new BigDecimal(Amount));
				detail.setDebitAmount(BigDecimalHelper.ZERO);
			} else if ("DEBIT".equalsIgnoreCase(cdFlag)) {
				detail.setCreditAmount(BigDecimalHelper.ZERO);
				detail.setDebitAmount(new BigDecimal(Amount));
			} else {
				// Any other flag, including an empty one, stops parsing because the direction
				// cannot be decided.
				throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细返回未知的'借贷标志':%1$s,无法确定该笔交易的借贷类型。",
		                "DetailImpl_18", "ebg-aqap-banks-anz-dc", new Object[0]), cdFlag));
			}

			String txCurrency = JDomUtils.getChildTextTrimNotNull(list, "currency",
	                ResManager.loadKDString("币种", "DetailImpl_14", "ebg-aqap-banks-anz-dc", new Object[0]));
			detail.setCurrency(txCurrency);
			
			// The running balance is optional. When it is empty, the detail's balance stays unset.
			String balance = JDomUtils.getChildTextTrim(list, "balance");
			if (!StringUtils.isEmpty(balance))
				detail.setBalance(new BigDecimal(balance));

			// Counterparty fields are optional and are stored as read, possibly null.
			String oppAcntNo = JDomUtils.getChildTextTrim(list, "oppAcntNo");
			String oppAcntName = JDomUtils.getChildTextTrim(list, "oppAcntName");
			String oppBankName = JDomUtils.getChildTextTrim(list, "oppBankName");
			detail.setOppAccNo(oppAcntNo);
			detail.setOppAccName(oppAcntName);
			detail.setOppBankName(oppBankName);

			String explanination = JDomUtils.getChildTextTrim(list, "explanation");
			detail.setExplanation(explanination);

			// relationId and transType are read without trimming, so surrounding spaces count
			// toward the length test below.
			String relationId = JDomUtils.getChildText(list, "relationId");
			String transType = JDomUtils.getChildText(list, "transType");
	           
	        // The KDRetFlag system field is set only for a relationId that starts with "kd" and is
	        // exactly 10 characters long ("kd" plus eight more), and only when transType is not
	        // "NCHG".
	        if(StringUtils.isEmpty(relationId) == false && relationId.startsWith("kd")
	                && relationId.length() == 10 && !"NCHG".equals(transType))
	            DetailSysFiled.set(detail, "KDRetFlag", relationId);
			
			detailList.add(detail);
		}
		
		return new EBBankDetailResponse(detailList);
	}

	@Override
	public String getDeveloper() {
		return null;
	}

	@Override
	public String getBizCode() {
		// The business code matches the bizType written into the request head.
		return "DETAIL";
	}

	@Override
	public String getBizDesc() {
		return null;
	}

}
