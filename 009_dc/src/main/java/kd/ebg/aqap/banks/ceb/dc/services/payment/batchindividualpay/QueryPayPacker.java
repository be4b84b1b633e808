/*
 * Builds the XML status query for a submitted batch from the first payment only, so the list must
 * not be empty and its first entry must carry the batch id and payer account.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import java.util.List;

import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker {
    public static String packQueryPay(List<PaymentInfo> paymentInfos) throws EBServiceException {
        return packBatchPayDetailUpload(paymentInfos.get(0));
    }

    private static String packBatchPayDetailUpload(PaymentInfo paymentInfo) throws EBServiceException {
        // Uses query code b2e005010 with the header flag set to true, unlike the b2e005005
        // messages in PayPacker.
        Element rootElement = BatchPayerInfos.createSysHeader(paymentInfo, "b2e005010", true);
        Element transContentElement = JDomUtils.addChild(rootElement, "TransContent");
        // Each query gets a freshly generated request id, while the original batch sequence id
        // goes into both ClientBchID and ClientPchID.
        Element reqDataElement = JDomUtils.addChild(transContentElement, "ReqData");
        // 生成批量请求号
        JDomUtils.addChild(reqDataElement, "ClientPatchID", BankUtils.createBatchID());

        // 原批次号
        JDomUtils.addChild(reqDataElement, "ClientBchID", paymentInfo.getBankBatchSeqId());
        // 原批次号
        JDomUtils.addChild(reqDataElement, "ClientPchID", paymentInfo.getBankBatchSeqId());
        // 付款账号
        JDomUtils.addChild(reqDataElement, "AcNo", paymentInfo.getAccNo());
        // Serialized as GBK, whereas PayPacker uses the request charset.
        String xmlMsg = JDomUtils.root2String(rootElement, "GBK");
        return xmlMsg;
    }
}
