/*
 * Builds the qryXfer status query for one earlier transfer. The body under the shared head carries
 * the current bank request sequence as trnId and the first payment's package id as insId. The
 * message is written out in the request's charset.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.individual;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 支付结果查询(非批量)／笔
 */
public class QueryPayPacker implements Constants {
    public static String packQueryPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        Element root = Packer.createMessageWithHead("qryXfer");

        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        // trnId is read from the request context, so a context must be set before this call.
        JDomUtils.addChild(xdataBody, "trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());
        // Only the first payment is read. The package id is the value the payment message sent as
        // insId.
        JDomUtils.addChild(xdataBody, "insId", paymentInfos[0].getPackageId());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
