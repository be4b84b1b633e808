/*
 * Turns the bank's reply to a payroll result query into states on the given payments, which are
 * updated in place and wrapped in the returned response. parseQueryPay checks the reply header
 * first, then maps the batch ProcessState to one state for all payments. For the two
 * finished-with-problems states it defers to parseRecords, which sets each payment from its own
 * record. Nothing is kept between calls.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Parses the b2e005010 reply (result of a payroll batch). The reply is laid out like the bank's
 * other Transaction replies: TransContent with ReturnCode/ReturnMsg, RespData/ProcessState the
 * state of the payroll list file (BatchPayerInfos.PROCESSSTATE_*), and for a batch finished with
 * failures one BatchRespList/RespData per record: Id (the payment id sent in the upload file),
 * State (BatchPayerInfos.BANK_STATE_SUCCESS when paid) and Msg.
 * A query that fails leaves the payments UNKNOWN: it says nothing about the payroll itself.
 */
public class QueryPayParser {

    public static EBBankPayResponse parseQueryPay(List<PaymentInfo> paymentInfos, String rspStr) {
        // The reply is decoded with the request's charset, GBK for this bank version.
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace ns = root.getNamespace();
        Element transContent = root.getChild("TransContent", ns);
        // When TransContent is absent, ReturnCode and ReturnMsg are looked for on the root, so a
        // differently shaped error reply still yields its code.
        Element holder = transContent == null ? root : transContent;
        String returnCode = holder.getChildTextTrim("ReturnCode", ns);
        String returnMsg = holder.getChildTextTrim("ReturnMsg", ns);
        // Without TransContent there is no RespData, which sends the reply down the failure branch
        // even if the code read from the root is 0000.
        Element respData = transContent == null ? null : transContent.getChild("RespData", ns);
        // Only ReturnCode 0000, in any case, together with a RespData element counts as an answer;
        // a missing code also lands here, since equalsIgnoreCase(null) is false.
        if (!"0000".equalsIgnoreCase(returnCode) || respData == null) {
            // The root's error text serves as the message only when ReturnMsg is missing.
            String error = root.getChildTextTrim("error", ns);
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("代发结果查询失败", "QueryPayParser_0", "ebg-aqap-banks-ceb-dc", new Object[0]),
                    returnCode, returnMsg == null ? error : returnMsg);
            return new EBBankPayResponse(paymentInfos);
        }

        String state = respData.getChildTextTrim("ProcessState", ns);
        // A missing ProcessState becomes "" and falls to default, giving UNKNOWN; switching on
        // null would throw a NullPointerException.
        switch (state == null ? "" : state) {
            case BatchPayerInfos.PROCESSSTATE_PENDING:
            case BatchPayerInfos.PROCESSSTATE_PROCESSINGDATA:
            case BatchPayerInfos.PROCESSSTATE_PROCESSEDDATA:
            case BatchPayerInfos.PROCESSSTATE_PROCESSINGBUSINESS:
                // Still in progress: every payment becomes SUBMITED, with the ProcessState as its
                // code.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                        ResManager.loadKDString("代发交易处理中", "QueryPayParser_1", "ebg-aqap-banks-ceb-dc", new Object[0]),
                        state, returnMsg);
                break;
            case BatchPayerInfos.PROCESSSTATE_FINISHED_OK:
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "QueryPayParser_2", "ebg-aqap-banks-ceb-dc", new Object[0]),
                        state, returnMsg);
                break;
            // A data error or a cancelled list fails every payment of the batch at once.
            case BatchPayerInfos.PROCESSSTATE_PROCESSDATA_ERRO:
            case BatchPayerInfos.PROCESSSTATE_CANCLEED:
                EBGBusinessUtils.setPaymentFailState(paymentInfos,
                        ResManager.loadKDString("交易失败", "QueryPayParser_3", "ebg-aqap-banks-ceb-dc", new Object[0]),
                        state, returnMsg);
                break;
            // Only these two states need the per-record list, because some payments may have been
            // paid and others not.
            case BatchPayerInfos.PROCESSSTATE_FINISHED_ABNORMAL:
            case BatchPayerInfos.PROCESSSTATE_FINISHED_CONTAINSFAILED:
                parseRecords(paymentInfos, transContent, ns);
                break;
            // An unrecognised state leaves the payments UNKNOWN, so it never marks a payment paid
            // or failed.
            default:
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("银行返回未知状态", "QueryPayParser_4", "ebg-aqap-banks-ceb-dc", new Object[0]),
                        state, returnMsg);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Each payment takes the state of its record; a payment without one stays UNKNOWN.
     */
    private static void parseRecords(List<PaymentInfo> paymentInfos, Element transContent, Namespace ns) {
        // Resets all payments to UNKNOWN with empty code and message first; any payment that no
        // record matches keeps this state.
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                ResManager.loadKDString("银行未返回本笔记录", "QueryPayParser_5", "ebg-aqap-banks-ceb-dc", new Object[0]), "", "");
        Element list = transContent.getChild("BatchRespList", ns);
        // With no BatchRespList, every payment stays at the UNKNOWN set just above.
        if (list == null) {
            return;
        }
        // Each record is compared with every payment; if two records carry the same Id, the later
        // one decides that payment's state.
        for (Object o : list.getChildren("RespData", ns)) {
            Element record = (Element) o;
            String id = record.getChildTextTrim("Id", ns);
            String state = record.getChildTextTrim("State", ns);
            String msg = record.getChildTextTrim("Msg", ns);
            for (PaymentInfo info : paymentInfos) {
                // Payment ids must not be null here; a record without Id matches no payment.
                if (!info.getId().equals(id)) {
                    continue;
                }
                // Any State other than BANK_STATE_SUCCESS, including a missing one, marks the
                // payment failed, with the record's own State and Msg.
                if (BatchPayerInfos.BANK_STATE_SUCCESS.equalsIgnoreCase(state)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS,
                            ResManager.loadKDString("交易成功", "QueryPayParser_2", "ebg-aqap-banks-ceb-dc", new Object[0]), state, msg);
                } else {
                    EBGBusinessUtils.setPaymentFailState(info,
                            ResManager.loadKDString("交易失败", "QueryPayParser_3", "ebg-aqap-banks-ceb-dc", new Object[0]), state, msg);
                }
            }
        }
    }
}
