/*
 * Builds the XML request for the transfer-result query. It holds a transaction root with the
 * common header, keyed by the current request's bank sequence, and one RequestRecord naming the
 * batch id and submission date of the first payment.
 */
package kd.ebg.aqap.banks.gyb.dc.payment;

import java.time.ZoneOffset;
import java.util.Date;

import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

final class QueryPayPacker {
    private static final String TRANCODE ="B2eQueryTransferResult4UTF8";

    /**
     * 转帐结果查询
     */

    public String packQueryPay(PaymentInfo[] paymentInfos) {
        Element ebank_root = new Element("transaction");
        Element RequestHeader = GYB_Packer.buildHead(TRANCODE, RequestContextUtils.getRequestContext()
                .getBankRequestSeq());
        JDomUtils.addChild(ebank_root, RequestHeader);
        Element RequestBody = new Element("RequestBody");
        Element RequestRecord = JDomUtils.addChild(RequestBody, "RequestRecord");

        JDomUtils.addChild(RequestRecord, "EbankSeqNo", "");
        // Only the first payment is read, since QueryPayImpl sends one payment per query.
        JDomUtils.addChild(RequestRecord, "batchID", paymentInfos[0].getBatchSeqId());

        // The submit time is read as a UTC+8 local time to get an instant, which DateUtil then
        // formats as the TransDate text.
        String time = DateUtil.formatDate(Date.from(paymentInfos[0].getSubmitSuccessTime().atZone(ZoneOffset.ofHours(8)).toInstant()));
        JDomUtils.addChild(RequestRecord, "TransDate", time);

        JDomUtils.addChild(ebank_root, RequestBody);
        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2String(ebank_root, encoding);
        return requestMessage;

    }


}
