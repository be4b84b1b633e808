/*
 * Builds the status query for a submitted batch; it carries only a new request serial and the
 * batch id from the first payment.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.virtual.batch;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker implements Constants {

    public static String packQueryPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        Element root = Packer.createMessageWithHead("QryB2EVirtualBatchXfer");
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody, "trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());
        // Only the first payment's batch id is sent, so every payment in the array must belong to
        // that batch.
        JDomUtils.addChild(xdataBody, "insId", paymentInfos[0].getBankBatchSeqId());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
