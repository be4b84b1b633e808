/*
 * Reads the bank's XML replies to a payment submission and to a payment status query, and records
 * the outcome on the PaymentInfo through EBGBusinessUtils.setPaymentState. Both methods parse the
 * reply in the request charset and read the head result with Parser.parseResponse. A zero head
 * code then leads into each method's own status mapping. Any Exception raised while parsing or
 * mapping is caught, and the payment becomes UNKNOWN, with the exception message in the state
 * text. Callers therefore see an UNKNOWN state instead of a parse exception.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PaymentParser {
    /**
     * A head code of "0" only means the bank accepted the request, so the state is SUBMITED rather
     * than SUCCESS. W3076, the usage validation code and 10109 mark the payment FAIL. Any other
     * non-zero code leaves it UNKNOWN unless the TransTime rule below matches.
     */
    public static void parsePay(PaymentInfo paymentInfo, String rspStr) throws EBServiceException {
        try {
            String encoding = RequestContextUtils.getCharset();
            Element root = JDomUtils.string2Root(rspStr, encoding);
            BankResponse bankResponse = Parser.parseResponse(root);
            if (!"0".equalsIgnoreCase(bankResponse.getResponseCode())) {
                if ("W3076".equalsIgnoreCase(bankResponse.getResponseCode())
                        || "validation.usage.for.transfer.error".equalsIgnoreCase(bankResponse.getResponseCode())
                        || "10109".equalsIgnoreCase(bankResponse.getResponseCode())) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "PaymentParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                } else if ("Validaation.check.TransTime".equalsIgnoreCase(bankResponse.getResponseCode()) && bankResponse.getResponseMessage().indexOf("Error") != -1) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "PaymentParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentParser_1", "ebg-aqap-banks-cmbc-dc", new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                }
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行已接收", "PaymentParser_2", "ebg-aqap-banks-cmbc-dc", new Object[0]), "", "");

            }
        } catch (Exception e) {
            // The %S conversion upper-cases the exception message, unlike the %s used in
            // parseQueryPay.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    String.format(ResManager.loadKDString("交易结果未知:%S",
                            "PaymentParser_8", "ebg-aqap-banks-cmbc-dc",
                            new Object[0]), e.getMessage()), "", "");
        }
    }


    /**
     * A non-zero head code gives FAIL only for E1602, with empty state text. Any other non-zero
     * code gives UNKNOWN. A zero head code means the final result is read from xDataBody/statusId.
     */
    public static void parseQueryPay(PaymentInfo paymentInfo, String rspStr) throws EBServiceException {
        try {
            String encoding = RequestContextUtils.getCharset();
            Element root = JDomUtils.string2Root(rspStr, encoding);
            BankResponse bankResponse = Parser.parseResponse(root);

            if (!"0".equalsIgnoreCase(bankResponse.getResponseCode())) {
                if ("E1602".equalsIgnoreCase(bankResponse.getResponseCode())) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentParser_1", "ebg-aqap-banks-cmbc-dc", new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                }
            } else {
                // If xDataBody is absent, getChild returns null. The next call then throws, and
                // the catch block sets UNKNOWN.
                Element xDataBody = root.getChild("xDataBody");
                Element statusId = xDataBody.getChild("statusId");
                if (null == statusId) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回的statusId节点为空", "PaymentParser_4", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                            "", "");
                } else {
                    String statusCode = ParserUtils.checkUnNullableElement(statusId, "statusCode");
                    String statusSeverity = ParserUtils.checkUnNullableElement(statusId, "statusSeverity");
                    String statusErrMsg = ParserUtils.checkUnNullableElement(statusId, "statusErrMsg");
                    String msg = statusErrMsg;
                    // The severity is prefixed directly to the error text with no separator, e.g.
                    // "W" and "abc" give "Wabc". Without a severity, the error text is used alone.
                    if (!StringUtils.isEmpty(statusSeverity)) {
                        msg = statusSeverity + statusErrMsg;
                    }
                    // The bank message and status code are stored on paymentInfo before the state
                    // is chosen, whatever the status.
                    paymentInfo.setBankMsg(msg);
                    paymentInfo.setBankStatus(statusCode);
                    // Status "0" gives SUCCESS, "2" gives FAIL and "4" gives SUBMITED (still
                    // processing). Any other code, e.g. "3", gives UNKNOWN, and each of these
                    // states carries the status code and message.
                    if ("0".equalsIgnoreCase(statusCode)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "PaymentParser_5", "ebg-aqap-banks-cmbc-dc", new Object[0]), statusCode, msg);
                    } else if ("2".equalsIgnoreCase(statusCode)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "PaymentParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), statusCode, msg);
                    } else if ("4".equalsIgnoreCase(statusCode)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "PaymentParser_6", "ebg-aqap-banks-cmbc-dc", new Object[0]), statusCode, msg);
                    } else {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "PaymentParser_7", "ebg-aqap-banks-cmbc-dc", new Object[0]), statusCode, msg);
                    }
                }
            }
        } catch (Exception e) {
            // Same fallback as parsePay. A parse or mapping failure here never marks the payment
            // FAIL.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    String.format(ResManager.loadKDString("交易结果未知:%s",
                            "PaymentParser_9", "ebg-aqap-banks-cmbc-dc",
                            new Object[0]), e.getMessage()), "", "");
        }
    }
}
