/*
 * Builds the XML request that asks the bank for the result of an earlier super transfer. It has a
 * transaction root with the shared GYB_Packer head, stamped with this request's bank sequence, and
 * a RequestBody whose single RequestRecord names the first payment's original batch ID. The text
 * is serialized in the context charset.
 */
package kd.ebg.aqap.banks.gyb.dc.payment.otherbank.superBank;

import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

final class QueryPayPacker {

    private static final String TRANCODE = "B2eQuerySuperTransferResult4UTF8";

    public String packQueryPay(PaymentInfo[] paymentInfos) {

        Element ebank_root = new Element("transaction");

        //交易标签
        JDomUtils.addChild(ebank_root, GYB_Packer.buildHead(TRANCODE, RequestContextUtils.getRequestContext().getBankRequestSeq()));

        Element RequestBody = new Element("RequestBody");
        Element body = JDomUtils.addChild(RequestBody, "RequestRecord");
        // Only element zero is read, so an empty array throws here; the query impl limits batches
        // to one payment.
        JDomUtils.addChild(body, "OriginalBatchID",paymentInfos[0].getBatchSeqId());

        //拼接报文体
        JDomUtils.addChild(ebank_root, RequestBody);
        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2String(ebank_root, encoding);
        return requestMessage;
    }

}
