/*
 * Reads the bank's reply to a linked payment or a linked payment query and writes the outcome onto
 * the first payment. It checks the transaction status code first, then the transfer processing
 * code. It stores a payment state together with the most specific code and message found.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.linkpay;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class LinkPayParser {
    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");
        Element eb = eb1.getChild("XPMTTRNRS");
        Element pub = eb.getChild("STATUS");

        // The trimmed message is preferred; if it is empty, the untrimmed text is used.
        String recode = pub.getChildTextTrim("CODE");
        String reMessage = pub.getChildTextTrim("MESSAGE");
        String message = pub.getChildText("MESSAGE");
        String bankCode = recode;
        String bankMsg = reMessage;
        if (StringUtils.isEmpty(bankMsg)) {
            bankMsg = message;
        }

        // Any code other than "0" leaves the payment UNKNOWN rather than FAIL, and the transfer
        // body is not read.
        if (!"0".equalsIgnoreCase(recode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, "", bankCode, bankMsg);
            return;
        }

        Element er = eb.getChild("XPMTRS");
        Element xferprcsts = er.getChild("XFERPRCSTS");
        String xferprCode = xferprcsts.getChildText("XFERPRCCODE");
        String message2 = xferprcsts.getChildText("MESSAGE");
        String responseCode = xferprCode;
        String responseMsg = message2;
        // A non-empty transfer code or message replaces the status-level one in the stored result.
        if (!StringUtils.isEmpty(responseMsg)) {
            bankMsg = responseMsg;
        }
        if (!StringUtils.isEmpty(xferprCode)) {
            bankCode = xferprCode;
        }

        // Matching ignores case, so "cancel" maps to FAIL; any code not listed, including a
        // missing one, maps to SUBMITED.
        if ("PAYOUT".equalsIgnoreCase(responseCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUCCESS, "", bankCode, bankMsg);

        } else if ("PENDING".equalsIgnoreCase(responseCode) || "EXPIRED".equalsIgnoreCase(responseCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, "", bankCode, bankMsg);
        } else if ("FAIL".equalsIgnoreCase(responseCode) || "CANCEL".equalsIgnoreCase(responseCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.FAIL, "", bankCode, bankMsg);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUBMITED, "", bankCode, bankMsg);
        }
    }
}
