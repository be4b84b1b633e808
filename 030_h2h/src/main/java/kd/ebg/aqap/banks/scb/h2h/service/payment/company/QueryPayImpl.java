/*
 * Builds the XML request that asks the bank for the results of earlier payments, and maps the
 * per-item status codes in the reply onto each payment's state. `pack` writes a "simulator" root
 * with a head and a body. The body holds the batch sequence plus one "list" entry per payment,
 * carrying its bank detail sequence id as "serialNo". `parse` reads the reply header first. Only a
 * "BIZ_SUCCESS" reply goes on to read the per-item entries, matching each entry back to a payment
 * by that same serialNo.
 */
package kd.ebg.aqap.banks.scb.h2h.service.payment.company;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.scb.h2h.service.SCBH2H_Packer;
import kd.ebg.aqap.banks.scb.h2h.service.SCBH2H_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        // Each request carries a single payment, although `pack` and `parse` still loop over every
        // payment they are given.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "Orlen";
    }
     
    @Override
    public String getBizCode() {
        return "QUERY_BATCH_PAY";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量支付结果同步", "QueryPayImpl_0", "ebg-aqap-banks-scb-h2h", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {

        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // The head comes from the shared packer with the same business code that `getBizCode`
        // returns, followed by a body whose "reqPara" holds the query fields.
        Element simulator = new Element("simulator");

        //------------head报文头的生成---------------
        Element head = SCBH2H_Packer.createHead("QUERY_BATCH_PAY");
        JDomUtils.addChild(simulator, head);
        //------------head报文头生成完成------------

        //------------body报文体开始生成-------------
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "reqCount", "" + paymentInfos.length);
        // The batch sequence is read from the first payment, so the request needs at least one
        // payment; an empty array throws ArrayIndexOutOfBoundsException here.
        JDomUtils.addChild(reqPara, "batchSequence", paymentInfos[0].getBankBatchSeqId());

        for (int i = 0; i < paymentInfos.length; i++) {
            Element list = JDomUtils.addChild(reqPara, "list");
            // `parse` uses this serialNo to find the matching payment, so the value must stay the
            // bank detail sequence id.
            JDomUtils.addChild(list, "serialNo", paymentInfos[i].getBankDetailSeqId());
        }


        // The string is encoded with the request-context charset, and `parse` decodes the reply
        // with that same charset.
        String packString = JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
        return packString;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());


        BankResponse rsp = SCBH2H_Parser.parseHeader(root);

        // A failed query leaves every payment UNKNOWN rather than FAIL. The overseas
        // `PayImpl.parse` does the opposite and marks all payments FAIL on the same code.
        if ("BIZ_FAIL".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        // Any other code that is not "BIZ_SUCCESS" (compared case-insensitively) also leaves all
        // payments UNKNOWN, with the header code and message recorded.
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");

        List<Element> lists = rspPara.getChildren("list");
        // A success header with no "list" entries still gives no per-payment answer, so all
        // payments become UNKNOWN with a localized "list is empty" note.
        if (null == lists || lists.size() == 0) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("返回报文list为空.", "QueryPayImpl_1", "ebg-aqap-banks-scb-h2h", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage() );
            return new EBBankPayResponse(paymentInfos);
        }

        for (int i = 0; i < lists.size(); i++) {
            Element list = lists.get(i);

            String serialNo = JDomUtils.getChildTextTrim(list, "serialNo");
            String txStatus = JDomUtils.getChildTextTrim(list, "txStatus");

            Element status = JDomUtils.getChildElement(list, "status");

            String returnCode = JDomUtils.getChildTextTrim(status, "code");
            String returnMsg = JDomUtils.getChildTextTrim(status, "msg");


            // Entries whose serialNo matches no payment are ignored. Payments with no matching
            // entry keep whatever state they already had.
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, serialNo);
            if (null != info) {

                // txStatus is compared case-insensitively. "BCC_PAY_SUCCESS" gives SUCCESS, and
                // both "BCC_PAY_ID_NOT_EXIST" and "BCC_PAY_FAIL" give FAIL.
                // "BCC_PAY_SUBMT_SUCCESS" gives SUBMITED and anything else gives UNKNOWN. For
                // example, "bcc_pay_fail" sets FAIL, with the entry's status code and message.
                if ("BCC_PAY_SUCCESS".equalsIgnoreCase(txStatus)) { // 支付成功
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS, "", returnCode, returnMsg);
                } else if ("BCC_PAY_ID_NOT_EXIST".equalsIgnoreCase(txStatus)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", returnCode, returnMsg);
                } else if ("BCC_PAY_FAIL".equalsIgnoreCase(txStatus)) {
                	EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", returnCode, returnMsg);
                } else if ("BCC_PAY_SUBMT_SUCCESS".equalsIgnoreCase(txStatus)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", returnCode, returnMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", returnCode, returnMsg);
                }
            }
        }

        // The whole request list is returned, including payments the loop never touched.
        return new EBBankPayResponse(paymentInfos);
    }

}
