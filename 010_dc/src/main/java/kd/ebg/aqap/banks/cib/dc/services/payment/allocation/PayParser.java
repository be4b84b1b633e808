/*
 * Reads the bank's reply to a single transfer and sets the state of the first PaymentInfo only.
 * The STATUS block gives a top-level code and message. When that code is 0, the XFERPRCSTS block's
 * code and message take over, and the resulting code picks SUCCESS, UNKNOWN, failure or SUBMITED.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.allocation;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class PayParser {
    EBGLogger log = EBGLogger.getInstance().getLogger(PayParser.class);

    public void parsePay(PaymentInfo[] paymentInfos, String rspStr)
            throws EBServiceException {
        Element root = CIB_DC_Parser.parseString2Root(rspStr);

        // The path SECURITIES_MSGSRSV1, XPMTTRNRS, STATUS is assumed present; a missing element
        // throws NullPointerException.
        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");

        Element eb = eb1.getChild("XPMTTRNRS");

        eb.getChildText("TRNUID");
        Element pub = eb.getChild("STATUS");
        String recode = pub.getChildTextTrim("CODE");
        log.info("return code:" + recode);
        String reMessage = pub.getChildTextTrim("MESSAGE");
        String errorMessage = pub.getChildText("MESSAGE");


        String bankCode = recode;

        String bankMsg;

        // The trimmed message is preferred. When it is empty, the untrimmed text is used instead.
        if (StringUtils.isEmpty(reMessage)) {
            bankMsg = errorMessage;
        } else {
            bankMsg = reMessage;
        }
        String responseCode = null;
        String responseMsg = null;
        String xferprCode = null;
        // Only a top-level code of 0 reads the transfer status. For any other code, responseCode
        // stays null, so the item ends SUBMITED with the STATUS code and message.
        if ("0".equalsIgnoreCase(recode)) {
            Element xpmtrs = eb.getChild("XPMTRS");
            Element er = xpmtrs.getChild("XFERPRCSTS");
            xferprCode = er.getChildText("XFERPRCCODE");
            String message = er.getChildText("MESSAGE");
            responseMsg = message;

            if ("0".equalsIgnoreCase(recode)) {
                responseCode = xferprCode;
            } else if ("10514".equalsIgnoreCase(recode)) {
                responseCode = "AUDITING";
            } else {
                responseCode = "FAIL";
            }
        }
        if (!StringUtils.isEmpty(responseMsg)) {
            bankMsg = responseMsg;
        }
        if (!StringUtils.isEmpty(xferprCode)) {
            bankCode = xferprCode;
        }

        // Example: CODE 0 with XFERPRCCODE PAYOUT gives SUCCESS with bank code PAYOUT. FAIL or
        // CANCEL goes through setPaymentFailState, and AUDITING gives UNKNOWN.
        if ("PAYOUT".equalsIgnoreCase(responseCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUCCESS, "", bankCode, bankMsg);
        } else if ("AUDITING".equalsIgnoreCase(responseCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, "", bankCode, bankMsg);
            log.info(responseMsg);
        } else if ("FAIL".equalsIgnoreCase(responseCode) || "CANCEL".equalsIgnoreCase(responseCode)) {
            EBGBusinessUtils.setPaymentFailState(paymentInfos[0], "", bankCode, bankMsg);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUBMITED, "", bankCode, bankMsg);
        }

    }

}
