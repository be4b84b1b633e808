/*
 * Builds the "qryBatchXfer" status query. It sends the current bank request sequence as trnId, the
 * first entry's batch sequence id as insId and payType "0". Those insId and payType values are the
 * same as those sent by the batchXfer PayPacker.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker implements Constants{

    public static String packQueryPay(PaymentInfo[] paymentInfos
    ) throws EBServiceException {
        Element root = Packer.createMessageWithHead("qryBatchXfer");

        Element xdataBody = JDomUtils.addChild(root, "xDataBody");

        JDomUtils.addChild(xdataBody, "trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());

        // insId must equal the insId sent with batchXfer, which was also the first entry's batch
        // sequence id.
        JDomUtils.addChild(xdataBody, "insId", paymentInfos[0].getBankBatchSeqId());

        JDomUtils.addChild(xdataBody, "payType", "0");

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
