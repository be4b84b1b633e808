/*
 * Updates payment states from a status query reply. A failed query leaves the payment UNKNOWN
 * rather than FAIL. On success, each opResult record inside opResultSet is mapped by its REST
 * code: 40 and 50 give SUBMITED, 90 SUCCESS, 91 FAIL, and 99 UNKNOWN. The REST code and BKIF are
 * passed on as code and message.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.util.HFB_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayParser {

	/**
	 * 查询单笔支付状态接口响应解析
	 *
	 * @param paymentInfos
	 * @param rspStr
	 * @throws EBServiceException
	 */
	public static void parseQueryPay(List<PaymentInfo> paymentInfos, String rspStr) throws EBServiceException {
		String encoding = RequestContextUtils.getCharset();
		Element root = JDomUtils.string2Root(rspStr, encoding);
		BankResponse response = HFB_Parser.parserHead(root);
		// A failed query says nothing about the payment itself, so the state becomes UNKNOWN and
		// is not set to FAIL.
		if (!"0".equalsIgnoreCase(response.getResponseCode())) {// 请求失败后，状态未知
			EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
					ResManager.loadKDString("交易结果未知", "QueryPayParser_0", "ebg-aqap-banks-hfb-dc", new Object[0]),
					response.getResponseCode(),
					response.getResponseMessage());
		} else {
			Element opRep = root.getChild("opRep");
			Element opResultSet = opRep.getChild("opResultSet");
			// The total count is read from the opResult directly under opRep, not from the records
			// under opResultSet.
			Element opResult = opRep.getChild("opResult");
			String turnPageTotalNum = opResult.getChildText("turnPageTotalNum");
			// A total of "0" leaves every state unchanged. A missing total (null) is not equal to
			// "0", so the records are still scanned.
			if (!"0".equalsIgnoreCase(turnPageTotalNum)) {
				@SuppressWarnings("unchecked")
				List<Element> list = opResultSet.getChildren("opResult");
				// Each matching record sets the state on the whole list, so with several records
				// the last one that matches wins.
				for (Element element : list) {
					String REST = element.getChildText("REST");
					String BKIF = element.getChildText("BKIF");
					// Any REST value outside 40, 50, 90, 91 and 99 leaves the payment state as it
					// was.
					if ("40".equalsIgnoreCase(REST) || "50".equalsIgnoreCase(REST)) {
						// 处理中
						EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
								ResManager.loadKDString("银行处理中", "QueryPayParser_1", "ebg-aqap-banks-hfb-dc", new Object[0]),
								REST, BKIF);
					} else if ("91".equalsIgnoreCase(REST)) {  // 失败
						EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
								ResManager.loadKDString("交易失败", "QueryPayParser_2", "ebg-aqap-banks-hfb-dc", new Object[0]),
								REST, BKIF);
					} else if ("90".equalsIgnoreCase(REST)) {   // 成功支付
						EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,
								ResManager.loadKDString("交易成功", "QueryPayParser_3", "ebg-aqap-banks-hfb-dc", new Object[0]),
								REST, BKIF);
					} else if ("99".equalsIgnoreCase(REST)) {
						EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
								ResManager.loadKDString("交易结果未知", "QueryPayParser_0", "ebg-aqap-banks-hfb-dc", new Object[0]),
								REST, BKIF);

					}
				}
			}
		}
	}
}
