/*
 * Turns the bank's reply to the batch accept message into one payment state applied to every
 * payment in the list, then wraps that same list in a pay response. Checks run in a fixed order:
 * an error element first, then a missing SystemHead, then the return code under TransContent or,
 * when that is absent, under the root.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import java.util.List;

import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.jdom.Namespace;

public class PayParser {
    /**
     * States are set on the passed PaymentInfo objects themselves, so the response carries the
     * updated list.
     */
    public static EBBankPayResponse parsePay(List<PaymentInfo> paymentInfos, String rspStr) throws EBServiceException {
        parserBatchPayAcceptInfo(paymentInfos, rspStr);
        return new EBBankPayResponse(paymentInfos);
    }

    private static void parserBatchPayAcceptInfo(List<PaymentInfo> paymentInfos, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace namespace = root.getNamespace();

        // An error element overrides every other check. Payments become UNKNOWN, with ReturnCode
        // and ReturnMsg recorded when a code exists; otherwise the error text is recorded as the
        // message.
        String error = root.getChildTextTrim("error", namespace);
        if (!StringUtils.isEmpty(error)) {
            String ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
            String ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);
            if (StringUtils.isEmpty(ReturnCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", "", error);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", ReturnCode, ReturnMsg);
            }
            return;
        }

        Element SystemHead = root.getChild("SystemHead", namespace);
        if (null == SystemHead) {
            String ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
            String ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);
            // Without SystemHead, only the three listed codes leave the outcome UNKNOWN. Any other
            // code, including none, marks the whole batch failed, unlike the upload step in
            // PayPacker, where every such reply is UNKNOWN.
            if ("B2E000010".equalsIgnoreCase(ReturnCode) || "B2E000011".equalsIgnoreCase(ReturnCode)
                    || "B2E000012".equalsIgnoreCase(ReturnCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", ReturnCode, ReturnMsg);
            } else {
                EBGBusinessUtils.setPaymentFailState(paymentInfos, "", ReturnCode, ReturnMsg);
            }
            return;
        }

        Element TransContent = root.getChild("TransContent", namespace);
        String ReturnCode = "";
        String ReturnMsg = "";
        // Falls back to the root's ReturnCode and ReturnMsg when TransContent is absent.
        if (null == TransContent) {
            ReturnCode = root.getChildTextTrim("ReturnCode", namespace);
            ReturnMsg = root.getChildTextTrim("ReturnMsg", namespace);
        } else {
            ReturnCode = TransContent.getChildTextTrim("ReturnCode", namespace);
            ReturnMsg = TransContent.getChildTextTrim("ReturnMsg", namespace);
        }
        if ("0000".equalsIgnoreCase(ReturnCode)) {
            // 已送交 已受理
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", ReturnCode, ReturnMsg);
        } else {
            // Any code other than 0000, including a missing one, marks the whole batch FAIL.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", ReturnCode, ReturnMsg);
        }
    }
}
