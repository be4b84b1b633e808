/*
 * Turns a bank reply for a payment into a payment state, either on one PaymentInfo or on a whole
 * batch. Both parserCommonInfo overloads parse the reply with the request charset and read the
 * common header through ARCU_DC_Parser. They look at Body/Status only when the header code is
 * "000000". The private isSuccess and isFailed checks sort the status into success, failure or
 * unknown, and getBankMsg supplies the bank-side text stored with it. CommonQueryPayParser also
 * uses getBankMsg.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.common;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CommonParser {

    public static void parserCommonInfo(PaymentInfo paymentInfo, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = ARCU_DC_Parser.parserCommonHeader(root);

        // Any header code other than "000000", including null, marks the payment failed outright
        // with the header's own code and message, without reading Body.
        if ("000000".equals(bankResponse.getResponseCode())) {
            Element body = JDomUtils.getChildElement(root, "Body");
            // Status "0" gives SUCCESS, and "1", "2" or "7" give FAIL. Every other value gives
            // UNKNOWN, including a missing Status that leaves it null. For example, "5" ends up
            // UNKNOWN.
            String status = JDomUtils.getChildText(body, "Status");
            if (isSuccess(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "CommonParser_1", "ebg-aqap-banks-arcu-dc"), status, getBankMsg(status));
            } else if (isFailed(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "CommonParser_0", "ebg-aqap-banks-arcu-dc"), status, getBankMsg(status));
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易状态未知", "CommonParser_2", "ebg-aqap-banks-arcu-dc"), status, getBankMsg(status));
            }
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "CommonParser_0", "ebg-aqap-banks-arcu-dc"),
                    bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
    }
    /**
     * In this batch form, the single Status in the reply is applied to every PaymentInfo in the
     * array, so a reply with Status "2" fails the whole batch.
     */
    public static void parserCommonInfo(PaymentInfo[] paymentInfos, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = ARCU_DC_Parser.parserCommonHeader(root);

        if ("000000".equals(bankResponse.getResponseCode())) {
            Element body = JDomUtils.getChildElement(root, "Body");
            String status = JDomUtils.getChildText(body, "Status");
            if (isSuccess(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "CommonParser_1", "ebg-aqap-banks-arcu-dc"), status, getBankMsg(status));
            } else if (isFailed(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "CommonParser_0", "ebg-aqap-banks-arcu-dc"), status, getBankMsg(status));
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易状态未知", "CommonParser_2", "ebg-aqap-banks-arcu-dc"), status, getBankMsg(status));
            }
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "CommonParser_0", "ebg-aqap-banks-arcu-dc"),
                    bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
    }

    /**
     * Only the exact string "0" counts, so null or "00" return false.
     */
    private static boolean isSuccess(String statusCode) {
        if ("0".equals(statusCode)) {
            return true;
        }
        return false;
    }

    /**
     * Exactly "1", "2" and "7" count as failure. Codes "3", "5", "6", "8" and "9" have messages in
     * getBankMsg but fall through to UNKNOWN in the callers.
     */
    private static boolean isFailed(String statusCode) {
        if ("1".equals(statusCode) || "2".equals(statusCode) || "7".equals(statusCode)) {
            return true;
        }
        return false;
    }

    /**
     * Maps a status code to a localized message through ResManager. Codes not listed, such as "4"
     * or null, return an empty string, which the callers then store as the bank message.
     */
    public static String getBankMsg(String statusCode) {
        String msg = "";
        if ("0".equals(statusCode)) {
            msg = ResManager.loadKDString("交易成功", "CommonParser_1", "ebg-aqap-banks-arcu-dc");
        } else if ("1".equals(statusCode)) {
            msg = ResManager.loadKDString("通讯失败", "CommonParser_3", "ebg-aqap-banks-arcu-dc");
        } else if ("2".equals(statusCode)) {
            msg = ResManager.loadKDString("交易失败", "CommonParser_0", "ebg-aqap-banks-arcu-dc");
        } else if ("3".equals(statusCode)) {
            msg = ResManager.loadKDString("交易异常", "CommonParser_4", "ebg-aqap-banks-arcu-dc");
        } else if ("5".equals(statusCode)) {
            msg = ResManager.loadKDString("交易处理中", "CommonParser_5", "ebg-aqap-banks-arcu-dc");
        } else if ("6".equals(statusCode)) {
            msg = ResManager.loadKDString("预约成功", "CommonParser_6", "ebg-aqap-banks-arcu-dc");
        } else if ("7".equals(statusCode)) {
            msg = ResManager.loadKDString("为审核已删除", "CommonParser_7", "ebg-aqap-banks-arcu-dc");
        } else if ("8".equals(statusCode)) {
            msg = ResManager.loadKDString("交易已落地", "CommonParser_8", "ebg-aqap-banks-arcu-dc");
        } else if ("9".equals(statusCode)) {
            msg = ResManager.loadKDString("状态未明", "CommonParser_9", "ebg-aqap-banks-arcu-dc");
        }
        return msg;
    }
}
