/*
 * Builds the status query for one payment. It takes the standard head with a fresh 14-character
 * serial number and adds reqParam under opReq. The bank detail sequence ID of the first
 * PaymentInfo becomes OSNO, and paging starts at record 1 with 20 per page.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment;

import java.util.List;

import kd.ebg.aqap.banks.hfb.dc.util.HFB_Packer;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker {
	/**
	 * 查询单笔支付状态接口数据拼装
	 *
	 * @param paymentInfos
	 * @return 请求报文
	 * @throws EBServiceException
	 */
	public static String packQueryPay(List<PaymentInfo> paymentInfos) throws EBServiceException {
		Element root = HFB_Packer.buildHead(Sequence.gen14Sequence());
		Element opReq = root.getChild("opReq");
		Element reqParam = JDomUtils.addChild(opReq, "reqParam");
		// Only the first element is queried, and an empty list throws IndexOutOfBoundsException.
		PaymentInfo paymentInfo = paymentInfos.get(0);

		JDomUtils.addChild(reqParam, "OSNO", paymentInfo.getBankDetailSeqID());
		JDomUtils.addChild(reqParam, "turnPageBeginPos", "1");
		JDomUtils.addChild(reqParam, "turnPageShowNum", "20");
		String encoding = RequestContextUtils.getCharset();
		// The request is serialized in the context charset without an XML declaration.
		String cloudStr = JDomUtils.root2StringWithoutXMLDeclaration(root,encoding);
		return cloudStr;
	}
}
