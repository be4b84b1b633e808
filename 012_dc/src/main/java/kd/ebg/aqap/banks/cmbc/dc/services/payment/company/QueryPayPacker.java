/*
 * Builds a "qryXfer" query message with a standard head from Packer. Its xDataBody carries the
 * current bank request sequence as trnId and the first payment's package id as insId, and the
 * message is serialized with the request charset.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.company;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker implements Constants {
    public QueryPayPacker() {
    }

    public static String packQueryPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        Element root = Packer.createMessageWithHead("qryXfer");
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody, "trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());
        // Only the first payment's package id is sent, matching the batch size of one.
        JDomUtils.addChild(xdataBody, "insId", paymentInfos[0].getPackageId());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
