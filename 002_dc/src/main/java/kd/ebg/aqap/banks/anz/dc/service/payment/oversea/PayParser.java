/*
 * Reads the bank's XML reply to a payment submission and records a state on each PaymentInfo. The
 * header is checked first: an outright business failure fails every payment, and any other
 * non-success code leaves them all UNKNOWN. On success, each list entry is matched to a payment by
 * its sequence, and its txStatus sets that payment's state, message and return code.
 */
package kd.ebg.aqap.banks.anz.dc.service.payment.oversea;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.anz.dc.service.ANZ_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayParser {

    public static void parsePay(List<PaymentInfo> paymentInfos,
                               String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = ANZ_DC_Parser.parseHeader(root);
        if(true == "BIZ_FAIL".equals(rsp.getResponseCode())){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return;
        }
        // Any code other than BIZ_SUCCESS, including a missing one, means the outcome cannot be
        // known, so payments are marked UNKNOWN rather than failed.
        if(true != "BIZ_SUCCESS".equals(rsp.getResponseCode())){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return;
        }

        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        List lists = rspPara.getChildren("list");
        // A successful header with no list entries gives no per-payment result, so every payment
        // becomes UNKNOWN.
        if (null == lists || lists.size() < 1) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("返回报文list为空.", "PayParser_0", "ebg-aqap-banks-anz-dc",
                    new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            return;
        }
        for (int i = 0; i < lists.size(); i++) {
            Element list = (Element) lists.get(i);
            String sequence = JDomUtils.getChildTextTrim(list, "sequence");
            String txStatus = JDomUtils.getChildTextTrim(list, "txStatus");
            Element status = JDomUtils.getChildElement(list, "status");
            String returnCode = JDomUtils.getChildTextTrim(status, "code");
            String returnMsg = JDomUtils.getChildTextTrim(status, "msg");
            // Entries whose sequence matches no payment are skipped, and payments that no entry
            // names keep whatever state they already had.
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, sequence);
            if (null == info) {
                continue;
            }
            // Only BCC_PAY_FAIL counts as a definite failure. BCC_PAY_SUBMT_SUCCESS only means the
            // bank accepted the payment for processing, and any other status is UNKNOWN.
            if ("BCC_PAY_SUBMT_SUCCESS".equals(txStatus)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "PayParser_1", "ebg-aqap-banks-anz-dc", new Object[0]), returnCode, returnMsg);
            } else if ("BCC_PAY_FAIL".equals(txStatus)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, ResManager.loadKDString("交易失败", "PayParser_2", "ebg-aqap-banks-anz-dc", new Object[0]), returnCode, returnMsg);
            }else {
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PayParser_3", "ebg-aqap-banks-anz-dc", new Object[0]), returnCode, returnMsg);
            }
        }
    }
}
