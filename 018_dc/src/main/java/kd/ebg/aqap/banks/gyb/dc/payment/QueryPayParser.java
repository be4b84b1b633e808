/*
 * Turns the bank's reply to a transfer-result query into a payment state set on all given
 * payments. The common header code from GYB_Parser decides first: the three failure codes mark the
 * payments failed, "0000" defers to the record's TransStatus, and any other code leaves them
 * unknown.
 */
package kd.ebg.aqap.banks.gyb.dc.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

final class QueryPayParser {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(this.getClass());

    public void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) {
        logger.info("接受到的报文信息为：" + rspStr);
        String encoding = RequestContextUtils.getCharset();
        Element bank_root = JDomUtils.string2Root(rspStr, encoding);
        // The transaction element is looked up as a child of the parsed root; RespondBody or
        // RespondRecord may be absent, for example when the header reports an error.
        Element transaction = bank_root.getChild("transaction");
        transaction.getChild("RespondHeader");
        Element body = transaction.getChild("RespondBody");
        // A missing body or record leaves RequestRecord null, which later makes bodyStauts null.
        Element RequestRecord = body == null ? null : body.getChild("RespondRecord");

        // The header is parsed from the whole document root, not from the transaction element
        // found above.
        BankResponse headRsp = GYB_Parser.parserCommonInfo(bank_root);
        String bankStatus = headRsp.getResponseCode();
        String bodyStauts = RequestRecord == null ? null : RequestRecord.getChildTextTrim("TransStatus");
        // Only an exact match of one of the three failure codes counts as failure.
        if ("RET200".equals(bankStatus)
                || "RET300".equals(bankStatus)
                || "RET400".equals(bankStatus)) {
            // Header failure codes override the body: TransStatus is not read, and the bank's
            // header message is stored as the reason.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败", "QueryPayParser_1", "ebg-aqap-banks-gyb-dc"), bankStatus, headRsp.getResponseMessage());
        } else if ("0000".equals(bankStatus)) {
            PaymentInfo paymentInfo = paymentInfos[0];
            // transfer status: 0 success, 2 failed, anything else unknown
            if ("0".equals(bodyStauts)) {
                // Success is recorded with empty message text, while the failed and unknown
                // branches keep the header message.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", bankStatus, "");
            } else if ("2".equals(bodyStauts)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", bankStatus, headRsp.getResponseMessage());
            } else {
                // A null status from a missing record lands here too, so for example "0000" with
                // TransStatus "1", or with no RespondRecord at all, gives UNKNOWN.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", bankStatus, headRsp.getResponseMessage());
            }

        } else {
            // Any code other than the four named ones, including a missing header code, leaves the
            // payments unknown rather than failed.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", bankStatus, headRsp.getResponseMessage());
        }
    }

}
