/*
 * Maps a bank payment response onto payment states. Each method parses the XML with the request
 * charset and walks every row under the root's list element. It classifies each row's status code
 * through StatusCodeHelper: in-progress codes become SUBMITED, failure codes become FAIL, and any
 * other code becomes UNKNOWN, with the code and text recorded alongside. The single and batch
 * entry points apply the same mapping.
 */
package kd.ebg.aqap.banks.citic.dc.services;

import java.util.List;

import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayParserProxy {


    public static void parsePay(List<PaymentInfo> paymentInfos, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        Element list = JDomUtils.getChildElement(root, "list");
        List<Element> rows = list.getChildren("row");
        for (Element element : rows) {
            String status = element.getChildText("status");
            String statusText = element.getChildText("statusText");
            // The in-progress check runs first, so a code that both helpers accept is treated as
            // SUBMITED; continue skips the later checks.
            if (StatusCodeHelper.isDoingCode(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", status, statusText);
                continue;
            }
            if (StatusCodeHelper.isFailCode(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", status, statusText);
                continue;
            }
            // Any code that neither helper recognises ends here as UNKNOWN rather than FAIL.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", status, statusText);
        }
    }

    /**
     * Applies the same row-by-row mapping as parsePay, for batch responses.
     */
    public static void parseBatchPay(List<PaymentInfo> paymentInfos, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        Element list = JDomUtils.getChildElement(root, "list");
        List<Element> rows = list.getChildren("row");
        for (Element element : rows) {
            String status = element.getChildText("status");
            String statusText = element.getChildText("statusText");
            if (StatusCodeHelper.isDoingCode(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", status, statusText);
                continue;
            }
            if (StatusCodeHelper.isFailCode(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", status, statusText);
                continue;
            }
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", status, statusText);
        }
    }
}
