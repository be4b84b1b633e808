/*
 * Turns a payment submission reply into a status on the first PaymentInfo in the array. The reply
 * is parsed with the request charset and its head is read by the common parser. The particular
 * code then selects submitted, failed or unknown, and the status message and name are derived from
 * that choice.
 */
package kd.ebg.aqap.banks.bocom.dc.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BOCOM_DC_PayParser {

    //付款
    public static void parsePay(PaymentInfo[] paymentInfos, String rspStr) {
        //payinfo
        PaymentInfo paymentInfo = paymentInfos[0];

        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);
        //bankstatus
        paymentInfo.setBankStatus(rsp.getResponseCode());
        // The literal is on the left, so a null code simply fails the test. "0000" means the bank
        // accepted the submission, so the state is SUBMITED, not SUCCESS; the final outcome is set
        // later from the status query reply.
        if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            paymentInfo.setBankMsg(ResManager.loadKDString("付款提交成功", "BOCOM_DC_PayParser_0",
                    "ebg-aqap-banks-bocom-dc", new Object[0]));
            paymentInfo.setStatus(PaymentState.SUBMITED.getId());
        } else if ("0009".equalsIgnoreCase(rsp.getResponseCode())
                || "1003".equalsIgnoreCase(rsp.getResponseCode())) {
            // Codes "0009" and "1003" are the only ones treated as definite failures, and the
            // bank's combined message is kept.
            paymentInfo.setBankMsg(rsp.getResponseMessage());
            paymentInfo.setStatus(PaymentState.FAIL.getId());
        } else {
            // Any other code, including null, leaves the payment UNKNOWN with the bank's message.
            paymentInfo.setBankMsg(rsp.getResponseMessage());
            paymentInfo.setStatus(PaymentState.UNKNOWN.getId());
        }
        // The Chinese and English status names are looked up from the status just set, so they
        // always agree with it.
        paymentInfo.setStatusMsg(PaymentState.getEnumById(paymentInfo.getStatus()).getCnName());
        paymentInfo.setStatusName(PaymentState.getEnumById(paymentInfo.getStatus()).getEnName());
    }

}
