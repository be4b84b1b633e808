/*
 * Sets the state of every PaymentInfo in the list from a payment submission reply. Header code "0"
 * gives SUBMITED and any other code gives FAIL. In both cases the bank's response code and message
 * are attached.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment;

import java.util.List;

import kd.ebg.aqap.banks.hfb.dc.util.HFB_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayParser {
	/**
	 * 单笔支付接口响应解析
	 *
	 * @param paymentInfos
	 * @param rspStr
	 * @throws EBServiceException
	 */
	public static void parsePay(List<PaymentInfo> paymentInfos, String rspStr) throws EBServiceException {

		String encoding = RequestContextUtils.getCharset();
		Element root = JDomUtils.string2Root(rspStr, encoding);
		BankResponse response = HFB_Parser.parserHead(root);
		if (!"0".equalsIgnoreCase(response.getResponseCode())) {// 请求就失败，设为失败
			EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
					"",
					response.getResponseCode(),
					response.getResponseMessage());
		} else {
			// A "0" only means the bank accepted the request, so the state is SUBMITED rather than
			// SUCCESS. The final state has to come from the status query.
			EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
					"",
					response.getResponseCode(),
					response.getResponseMessage());
		}
	}
}
