/*
 * Turns the XML reply of three payment status queries into a PaymentState on the given
 * PaymentInfo. Each method parses the reply to its root element through CCB_DC_Parser and reads
 * the response code from it. "BB22" (and in 6W0600 also "0130Z110BF34") gives FAIL. "000000" leads
 * into TX_INFO, where DEAL_RESULT picks the state. Any other code gives UNKNOWN. The array
 * variants only ever update infos[0], and no method keeps state between calls.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Constants;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class QueryPaymentParser {

    /**
     * Handles the 6W0500 reply: DEAL_RESULT "4" gives SUCCESS and "3" gives FAIL; every other
     * value, "5" and "6" included, gives UNKNOWN. The summary passed on is empty, and MESSAGE is
     * used as read, with no fallback text.
     */
    public static void parseQueryPay_6W0500(PaymentInfo[] infos, String bankResponse) throws EBServiceException {
        Element TX = CCB_DC_Parser.parseString2Root(bankResponse);
        BankResponse response = CCB_DC_Parser.parseResponse(TX);
        String rspCode = response.getResponseCode();

        // A "BB22" response code is taken as a final failure at header level, so DEAL_RESULT is
        // never read; the bank's code and message are recorded as they came.
        if ("BB22".equalsIgnoreCase(rspCode)) {
            EBGBusinessUtils.setPaymentState(infos[0], PaymentState.FAIL, "", rspCode, response.getResponseMessage());
        } else if ("000000".equalsIgnoreCase(rspCode)) {
            Element TX_INFO = TX.getChild("TX_INFO");
            // DEAL_RESULT is read through ParserUtils.checkUnNullableElement, while MESSAGE is
            // read with a plain trimmed getter and may be absent.
            String dealResult = ParserUtils.checkUnNullableElement(TX_INFO, "DEAL_RESULT");
            String detailedMsg = TX_INFO.getChildTextTrim("MESSAGE");
            if ("4".equalsIgnoreCase(dealResult)) {
                EBGBusinessUtils.setPaymentState(infos[0], PaymentState.SUCCESS, "", dealResult, detailedMsg);
            } else if ("3".equalsIgnoreCase(dealResult)) {
                EBGBusinessUtils.setPaymentState(infos[0], PaymentState.FAIL, "", dealResult, detailedMsg);
            } else if ("5".equalsIgnoreCase(dealResult) || "6".equalsIgnoreCase(dealResult)) {
                EBGBusinessUtils.setPaymentState(infos[0], PaymentState.UNKNOWN, "", dealResult, detailedMsg);
            } else {
                EBGBusinessUtils.setPaymentState(infos[0], PaymentState.UNKNOWN, "", dealResult, detailedMsg);

            }
        } else {
            // A response code that is neither a known failure nor "000000" does not prove the
            // payment failed, so it is left UNKNOWN and keeps the bank's code and message.
            EBGBusinessUtils.setPaymentState(infos[0], PaymentState.UNKNOWN, "", rspCode, response.getResponseMessage());

        }
    }

    /**
     * Handles the 6W0600 re-query for one payment. DEAL_RESULT "2", "3" or "4" gives SUCCESS, "5"
     * or "A" gives FAIL, and anything else gives UNKNOWN. Each state carries a localized summary.
     */
    public static void parseReQueryPay_6W0600(PaymentInfo info, String bankResponse) throws EBServiceException {
        Element TX = CCB_DC_Parser.parseString2Root(bankResponse);
        BankResponse response = CCB_DC_Parser.parseResponse(TX);
        String rspCode = response.getResponseCode();

        if ("BB22".equalsIgnoreCase(rspCode) || "0130Z110BF34".equalsIgnoreCase(rspCode)) {
            EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, ResManager.loadKDString("交易失败","QueryPaymentParser_0", "ebg-aqap-banks-ccb-dc", new Object[0]), rspCode, response.getResponseMessage());
        } else if ("000000".equalsIgnoreCase(rspCode)) {
            Element TX_INFO = TX.getChild("TX_INFO");
            String dealResult = ParserUtils.checkUnNullableElement(TX_INFO, "DEAL_RESULT");
            String detailedMsg = TX_INFO.getChildTextTrim("MESSAGE");
            // When the bank sends no MESSAGE, the detail falls back to the text that
            // Status_OF_6W0600 holds for this DEAL_RESULT. For example, an empty MESSAGE with
            // DEAL_RESULT "3" records the text mapped to "3".
            if (StringUtils.isEmpty(detailedMsg)) {
                detailedMsg = CCB_DC_Constants.Status_OF_6W0600.get(dealResult);
            }
            if ("2".equalsIgnoreCase(dealResult) || "3".equalsIgnoreCase(dealResult) || "4".equalsIgnoreCase(dealResult)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS,ResManager.loadKDString("交易成功","QueryPaymentParser_1", "ebg-aqap-banks-ccb-dc", new Object[0]), dealResult, detailedMsg);
            } else if ("5".equalsIgnoreCase(dealResult) || "A".equalsIgnoreCase(dealResult)) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, ResManager.loadKDString("交易失败","QueryPaymentParser_0", "ebg-aqap-banks-ccb-dc", new Object[0]), dealResult, detailedMsg);
            } else {
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未知","QueryPaymentParser_2", "ebg-aqap-banks-ccb-dc", new Object[0]), dealResult, detailedMsg);

            }
        } else {
            EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未知","QueryPaymentParser_2", "ebg-aqap-banks-ccb-dc", new Object[0]), rspCode, response.getResponseMessage());

        }
    }


    /**
     * Handles the 6W1503 reply: "4" gives SUCCESS and "3" or "A" gives FAIL. Every other value
     * gives UNKNOWN, with the status code put into the summary through %s.
     */
    public static void parseQueryPay_6W1503(PaymentInfo[] infos, String bankResponse) throws EBServiceException {
        Element TX = CCB_DC_Parser.parseString2Root(bankResponse);
        BankResponse response = CCB_DC_Parser.parseResponse(TX);
        String rspCode = response.getResponseCode();

        if ("BB22".equalsIgnoreCase(rspCode)) {
            EBGBusinessUtils.setPaymentState(infos[0], PaymentState.FAIL, "", rspCode, response.getResponseMessage());
        } else if ("000000".equalsIgnoreCase(rspCode)) {
            Element TX_INFO = TX.getChild("TX_INFO");
            String dealResult = ParserUtils.checkUnNullableElement(TX_INFO, "DEAL_RESULT");
            String detailedMsg = TX_INFO.getChildTextTrim("MESSAGE");
            if (StringUtils.isEmpty(detailedMsg)) {
                // The fallback works as in 6W0600 but uses the Status_OF_6W1503 table.
                detailedMsg = CCB_DC_Constants.Status_OF_6W1503.get(dealResult);
            }
            if ("4".equalsIgnoreCase(dealResult)) {
                EBGBusinessUtils.setPaymentState(infos[0], PaymentState.SUCCESS, ResManager.loadKDString("交易成功","QueryPaymentParser_1", "ebg-aqap-banks-ccb-dc", new Object[0]), dealResult, detailedMsg);
            } else if ("3".equalsIgnoreCase(dealResult) || "A".equalsIgnoreCase(dealResult)) {
                EBGBusinessUtils.setPaymentState(infos[0], PaymentState.FAIL, ResManager.loadKDString("交易失败","QueryPaymentParser_0", "ebg-aqap-banks-ccb-dc", new Object[0]), dealResult, detailedMsg);
            } else if ("1".equalsIgnoreCase(dealResult) || "2".equalsIgnoreCase(dealResult)
                    || "6".equalsIgnoreCase(dealResult)
            ) {
                // For DEAL_RESULT "6", the summary is the localized unknown-state text ending in
                // the code "6".
                EBGBusinessUtils.setPaymentState(infos[0], PaymentState.UNKNOWN, String.format(ResManager.loadKDString("交易未知，银行状态码：%s","QueryPaymentParser_6", "ebg-aqap-banks-ccb-dc", new Object[0]), dealResult), dealResult, detailedMsg);
            } else {

                EBGBusinessUtils.setPaymentState(infos[0], PaymentState.UNKNOWN, String.format(ResManager.loadKDString("交易未知，银行状态码:%s","QueryPaymentParser_7", "ebg-aqap-banks-ccb-dc", new Object[0]), dealResult), dealResult, detailedMsg);
            }
        } else {
            // Here the header response code is formatted into the summary, not DEAL_RESULT,
            // because TX_INFO is not read on this path.
            EBGBusinessUtils.setPaymentState(infos[0], PaymentState.UNKNOWN, String.format(ResManager.loadKDString("交易未知，银行响应码：%s","QueryPaymentParser_8", "ebg-aqap-banks-ccb-dc", new Object[0]), rspCode), rspCode, response.getResponseMessage());

        }

    }

}
