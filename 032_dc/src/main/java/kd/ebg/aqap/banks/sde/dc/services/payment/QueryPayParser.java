/*
 * Turns a status-query reply into a state that is applied to every PaymentInfo in the list. It
 * checks the head response code first, then ReturnCode under Body/List/Map, then TransResultCode.
 * Any exception thrown while parsing marks the payments UNKNOWN, with the exception message and a
 * prompt to sync later.
 */
package kd.ebg.aqap.banks.sde.dc.services.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sde.dc.utils.SDEParserUtils;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayParser {

    public static void parser(List<PaymentInfo> paymentInfos, String responseStr) {
        try {
            Element root = SDEParserUtils.parseRspToRoot(responseStr);

            BankResponse response = SDEParserUtils.parseResponse(root);
            // A head code other than 000000 means the query itself failed and the outcome is not
            // known. Payments are therefore set to UNKNOWN, never FAIL, and nothing further is
            // read.
            if (!"000000".equalsIgnoreCase(response.getResponseCode())) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN
                        , ResManager.loadKDString("银行端查询指令状态处理发生异常",
                                "QueryPayParser_0",
                                "ebg-aqap-banks-sde-dc", new Object[0]),
                        response.getResponseCode(), response.getResponseMessage());
                return;
            }
            Element Body = JDomUtils.getChildElementNotNull(root, "Body");
            Element List = JDomUtils.getChildElementNotNull(Body, "List");
            Element Map = JDomUtils.getChildElementNotNull(List, "Map");
            // The two codes use the NotNull getters, while the two message texts fall back to
            // blank when absent.
            String ReturnCode = JDomUtils.getChildTextNotNull(Map, "ReturnCode", ResManager.loadKDString("返回状态码", "QueryPayParser_1", "ebg-aqap-banks-sde-dc", new Object[0]));
            String ReturnMsg = JDomUtils.getChildTextNullAsBlank(Map, "ReturnMsg");
            String TransResultCode = JDomUtils.getChildTextNotNull(Map, "TransResultCode", ResManager.loadKDString("被查询的交易结果代码", "QueryPayParser_2", "ebg-aqap-banks-sde-dc", new Object[0]));
            String TransResult = JDomUtils.getChildTextNullAsBlank(Map, "TransResult");
            // Mapping, with ReturnCode checked first: a ReturnCode other than 000000 gives
            // UNKNOWN. Otherwise TransResultCode "0" gives SUCCESS, "1" or "9" gives FAIL, and any
            // other value, such as "2", gives UNKNOWN.
            if (!"000000".equalsIgnoreCase(ReturnCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", ReturnCode, ReturnMsg);
            } else if ("0".equalsIgnoreCase(TransResultCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", TransResultCode, TransResult);
            } else if ("1".equalsIgnoreCase(TransResultCode)
                    || "9".equalsIgnoreCase(TransResultCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", TransResultCode, TransResult);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", TransResultCode, TransResult);
            }
        } catch (Exception ex) {
            // The error and message codes are left blank here because no bank code was read.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, String.format(
                    ResManager.loadKDString("解析银行返回数据异常。请稍后同步单据。参考原因：%1$s",
                            "QueryPayParser_4",
                            "ebg-aqap-banks-sde-dc", new Object[0]),
                    ex.getMessage()),
                    "", "");
        }


    }
}
