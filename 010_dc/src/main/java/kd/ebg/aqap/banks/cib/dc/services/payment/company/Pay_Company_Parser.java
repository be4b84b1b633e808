/*
 * Reads the bank's reply to one transfer and sets the state of the first payment only. It combines
 * two levels of status: the transaction STATUS/CODE and, under XFERRS, the processing code
 * XFERPRCCODE. The processing code and its message, when present, replace the transaction-level
 * code and message that are stored with the state.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.company;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class Pay_Company_Parser {
    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        //报文体
        Element securitiesMsg = root.getChild("SECURITIES_MSGSRSV1");

        Element trnrs = securitiesMsg.getChild("XFERTRNRS");

        trnrs.getChildText("TRNUID");

        Element status = trnrs.getChild("STATUS");
        String recode = status.getChildTextTrim("CODE");
        String reMessage = status.getChildTextTrim("MESSAGE");
        // If the trimmed MESSAGE is empty, for example when it is whitespace only, bankMsg falls
        // back to the untrimmed text.
        String errorMessage = status.getChildText("MESSAGE");
        String bankSucCode = recode;
        String bankMsg = StringUtils.isEmpty(reMessage) ? errorMessage : reMessage;

        String xferprCode = null;
        String message = "";
        Element xferRs = trnrs.getChild("XFERRS");
        if (null != xferRs) {
            Element xferPrcSts = xferRs.getChild("XFERPRCSTS");
            if (null != xferPrcSts) {
                xferprCode = xferPrcSts.getChildText("XFERPRCCODE");
                message = xferPrcSts.getChildText("MESSAGE");

            }
        }

        String successCode = null;
        String successMessage = message;
        // CODE "0" defers to the processing code, which stays null if XFERRS or XFERPRCSTS is
        // absent. CODE "10514" becomes AUDITING. Any other code, including an empty one, becomes
        // FAIL.
        if (!StringUtils.isEmpty(recode)  && "0".equalsIgnoreCase(recode)) {
            successCode = xferprCode;
        } else if (!StringUtils.isEmpty(recode) && "10514".equalsIgnoreCase(recode)) {
            successCode = "AUDITING";
        } else {
            successCode = "FAIL";
        }


        if (!StringUtils.isEmpty(successMessage)) {
            bankMsg = successMessage;
        }

        if (!StringUtils.isEmpty(xferprCode)) {
            bankSucCode = xferprCode;
        }

        // PAYOUT maps to SUCCESS and AUDITING to UNKNOWN. FAIL or CANCEL set the fail state. Any
        // other value, including null, maps to SUBMITED. For example, CODE 0 with XFERPRCCODE
        // PAYOUT stores SUCCESS with bank code PAYOUT.
        if ("PAYOUT".equalsIgnoreCase(successCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUCCESS, "", bankSucCode, bankMsg);
            return;
        } else if ("AUDITING".equalsIgnoreCase(successCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, "", bankSucCode, bankMsg);
        } else {
            if ("FAIL".equalsIgnoreCase(successCode) || "CANCEL".equalsIgnoreCase(successCode)) {
                EBGBusinessUtils.setPaymentFailState(paymentInfos[0], "", bankSucCode, bankMsg);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUBMITED, "", bankSucCode, bankMsg);

            }

        }
    }

}
