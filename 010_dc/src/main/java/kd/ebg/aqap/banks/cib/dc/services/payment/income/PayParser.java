/*
 * Reads a collection or collection-query reply. For each GATHERTRNRS it derives a status from the
 * transaction CODE and the GATHERRS processing code. It then finds the payment whose bank detail
 * sequence id equals the TRNUID, ignoring case, and sets that payment's state. Payments with no
 * reply entry are left untouched, and reply entries with no matching payment are skipped.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.income;

import java.util.List;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class PayParser {
    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        //报文体
        Element securitiesMsg = root.getChild("SECURITIES_MSGSRSV1");

        List list = securitiesMsg.getChildren("GATHERTRNRS");


        for (int i = 0; i < list.size(); i++) {
            Element trnrs = (Element) list.get(i);

            String packageID = trnrs.getChildText("TRNUID");

            Element status = trnrs.getChild("STATUS");
            String recode = status.getChildTextTrim("CODE");
            String reMessage = status.getChildTextTrim("MESSAGE");
            // An empty trimmed MESSAGE becomes "" here; there is no fallback to the untrimmed
            // text.
            String errorMessage = "";
            reMessage = StringUtils.isEmpty(reMessage) ? errorMessage : reMessage;
            String bankSucCode = recode;
            String bankMsg = reMessage;

            String xferprCode = null;
            String message = "";
            Element xferRs = trnrs.getChild("GATHERRS");
            if (null != xferRs) {
                Element xferPrcSts = xferRs.getChild("XFERPRCSTS");
                if (null != xferPrcSts) {
                    xferprCode = xferPrcSts.getChildText("XFERPRCCODE");
                    message = xferPrcSts.getChildText("MESSAGE");

                }
            }

            String successCode = null;
            String successMessage = message;
            // CODE "0" defers to the processing code, which is null when GATHERRS or XFERPRCSTS is
            // absent. CODE "10514" becomes UNKNOWN. Every other code, including an empty one,
            // becomes FAIL.
            if (!StringUtils.isEmpty(recode) && "0".equalsIgnoreCase(recode)) {
                successCode = xferprCode;
            } else if (!StringUtils.isEmpty(recode) && "10514".equalsIgnoreCase(recode)) {
                successCode = "UNKNOWN";
            } else {
                successCode = "FAIL";
            }


            // A non-empty processing MESSAGE and XFERPRCCODE replace the transaction-level message
            // and code stored with the state.
            if (!StringUtils.isEmpty(successMessage)) {
                bankMsg = successMessage;
            }

            if (!StringUtils.isEmpty(xferprCode)) {
                bankSucCode = xferprCode;
            }

            // equalsIgnoreCase is called on each payment's id, so every payment needs a non-null
            // id. A null TRNUID simply matches nothing.
            for (int j = 0; j < paymentInfos.length; j++) {
                if (!paymentInfos[j].getBankDetailSeqId().equalsIgnoreCase(packageID)) {
                    continue;
                }
                // PAYOUT maps to SUCCESS and UNKNOWN to UNKNOWN. FAIL or CANCEL set the fail
                // state. Anything else, including a null processing code after CODE 0, maps to
                // SUBMITED.
                if ("PAYOUT".equalsIgnoreCase(successCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos[j], PaymentState.SUCCESS, "", bankSucCode, bankMsg);
                } else if ("UNKNOWN".equalsIgnoreCase(successCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos[j], PaymentState.UNKNOWN, "", bankSucCode, bankMsg);
                } else {
                    if ("FAIL".equalsIgnoreCase(successCode) || "CANCEL".equalsIgnoreCase(successCode)) {
                        EBGBusinessUtils.setPaymentFailState(paymentInfos[j], "", bankSucCode, bankMsg);
                    } else {
                        EBGBusinessUtils.setPaymentState(paymentInfos[j], PaymentState.SUBMITED, "", bankSucCode, bankMsg);

                    }

                }
                // Only the first payment with a matching id is updated for each reply entry.
                break;
            }


        }
    }

}
