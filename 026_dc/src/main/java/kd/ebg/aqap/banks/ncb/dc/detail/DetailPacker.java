/*
 * Builds the detail query request XML under code 0003 with a fresh sequence value. The body lists
 * the account number, bank currency, start and end dates as yyyyMMdd, and the starting record
 * number supplied by DetailImpl, in that order, and the document is serialised in the request
 * charset.
 */
package kd.ebg.aqap.banks.ncb.dc.detail;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.aqap.banks.ncb.dc.helper.Packer;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailPacker {
	public  String packHisDetail(BankDetailRequest request, String pageTag) {
		Element root = Packer.buildHead("0003", Sequence.gen18Sequence());
		Element body = JDomUtils.getChildElement(root, "body");
		Map<String, String> parameterMap = new LinkedHashMap<>();
		parameterMap.put("AcctNo", request.getAcnt().getAccNo());
		parameterMap.put("AcctCurr", request.getBankCurrency());
		parameterMap.put("StartDate", LocalDateUtil.formatDate(request.getStartDate(), "yyyyMMdd"));// 起始日期
		parameterMap.put("EndDate", LocalDateUtil.formatDate(request.getEndDate(), "yyyyMMdd"));// 结束日期
		// pageTag is a record offset such as 1, 11 or 21, advanced by DetailImpl, not a page
		// number.
		parameterMap.put("CurrentCount", pageTag);// 起始笔数
		Packer.buildBody(body, parameterMap);
		String rqstStr = JDomUtils.root2String(root, RequestContextUtils.getCharset());
		return rqstStr;
	}
}
