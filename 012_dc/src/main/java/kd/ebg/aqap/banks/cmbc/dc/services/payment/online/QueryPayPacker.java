/*
 * Builds a qryXfer query message. Packer supplies the root with its header, and the body carries
 * the current bank request sequence as trnId and the first payment's package id as insId, written
 * in the request charset.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.online;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 民生网银查询交易（qryXfer）组包
 */
public class QueryPayPacker implements Constants {
	
	public static String packQueryPay(PaymentInfo[] paymentInfos) throws EBServiceException {
		Element root = Packer.createMessageWithHead("qryXfer");
		Element xDataBody = JDomUtils.addChild(root, "xDataBody");
		JDomUtils.addChild(xDataBody, "trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());

		// Only paymentInfos[0] is queried; any other elements are ignored.
		JDomUtils.addChild(xDataBody, "insId", paymentInfos[0].getPackageId());
		return JDomUtils.root2String(root, RequestContextUtils.getCharset());

	}
}
