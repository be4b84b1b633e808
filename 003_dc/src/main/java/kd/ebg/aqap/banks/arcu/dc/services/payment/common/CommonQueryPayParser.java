/*
 * Reads the bank's reply to a transaction-result query and updates the state of each matching
 * payment in a batch. parserPaymentState parses the reply, checks the common header, then walks
 * the Map rows under Body/List. getPaymentUniqueFlag indexes the batch by payer account, payee
 * account, amount and payee name, so each row can find its payment. Status codes are classified as
 * in CommonParser, and its getBankMsg supplies the bank message.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.common;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CommonQueryPayParser {


    public static void parserPaymentState(PaymentInfo[] paymentInfos, String rspStr) {

        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = ARCU_DC_Parser.parserCommonHeader(root);

        // Any header code other than "000000" aborts the whole query with a service exception
        // carrying that code, leaving every payment's state untouched.
        if (null != bankResponse.getResponseCode() && "000000".equals(bankResponse.getResponseCode())) {
            Element body = JDomUtils.getChildElement(root, "Body");
            Element list = JDomUtils.getChildElement(body, "List");
            List<Element> mapsList = list.getChildren("Map");
            // A reply with no Map rows is treated as an error, not as a result in which nothing
            // was settled.
            if (mapsList.size() <= 0) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析银行明细为空。", "CommonQueryPayParser_1", "ebg-aqap-banks-arcu-dc"));
            }
            //按付款账号、收款账号、金额、收款户名匹配原付款信息
            Map<String, PaymentInfo> paymentUniquece = getPaymentUniqueFlag(paymentInfos);
            for (int i = 0; i < mapsList.size(); i++) {
                String payerAcNo = JDomUtils.getChildText(mapsList.get(i), "PayerAcNo");
                String payeeAcNo = JDomUtils.getChildText(mapsList.get(i), "PayeeAcNo");
                String amout = JDomUtils.getChildText(mapsList.get(i), "Amount");
                String payeeAcName = JDomUtils.getChildText(mapsList.get(i), "PayeeAcName");
                // The key joins the four texts with no separator, so it must be built in the same
                // order and format as in getPaymentUniqueFlag. For example, an Amount of "100.00"
                // matches only a payment whose amount prints as "100.00", not one that prints as
                // "100.0".
                String seqenceID = payerAcNo + payeeAcNo + amout + payeeAcName;
                String status = JDomUtils.getChildText(mapsList.get(i), "Status");
                // Rows with no matching payment are skipped, and payments with no matching row
                // keep their current state.
                if (paymentUniquece.containsKey(seqenceID)) {
                    PaymentInfo payInfo = paymentUniquece.get(seqenceID);
                    if (isSuccess(status)) {
                        EBGBusinessUtils.setPaymentState(payInfo, PaymentState.SUCCESS,
                                ResManager.loadKDString("交易成功", "CommonQueryPayParser_2", "ebg-aqap-banks-arcu-dc"), status, CommonParser.getBankMsg(status));
                    } else if (isFailed(status)) {
                        EBGBusinessUtils.setPaymentState(payInfo, PaymentState.FAIL,
                                ResManager.loadKDString("交易失败", "CommonQueryPayParser_3", "ebg-aqap-banks-arcu-dc"), status, CommonParser.getBankMsg(status));
                    } else {
                        EBGBusinessUtils.setPaymentState(payInfo, PaymentState.UNKNOWN,
                                ResManager.loadKDString("交易状态未知", "CommonQueryPayParser_4", "ebg-aqap-banks-arcu-dc"), status, CommonParser.getBankMsg(status));
                    }
                }
            }

        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询交易结果出错。银行返回:%s", "CommonQueryPayParser_5", "ebg-aqap-banks-arcu-dc"),
                    bankResponse.getResponseCode()));
        }
    }

    private static boolean isSuccess(String statusCode) {
        if ("0".equals(statusCode)) {
            return true;
        }
        return false;
    }

    private static boolean isFailed(String statusCode) {
        if ("1".equals(statusCode) || "2".equals(statusCode) || "7".equals(statusCode)) {
            return true;
        }
        return false;
    }

    /**
     * When two payments share all four fields, the later one overwrites the earlier in the map, so
     * only the later one can be updated. A null field becomes the text "null" in the key rather
     * than producing a null key.
     */
    private static Map<String, PaymentInfo> getPaymentUniqueFlag(PaymentInfo[] paymentInfos) {
        //以付款账号+收款账号+金额+收款户名作为唯一标识，对应原付款信息
        Map<String, PaymentInfo> paymentUniquesMap = new ConcurrentHashMap<>();
        for (int i = 0; i < paymentInfos.length; i++) {
            String accNo = paymentInfos[i].getAccNo();
            String incomeAccNo = paymentInfos[i].getIncomeAccNo();
            String amount = paymentInfos[i].getAmount().toString();
            String incomeAccName = paymentInfos[i].getIncomeAccName();

            paymentUniquesMap.put(accNo + incomeAccNo + amount + incomeAccName, paymentInfos[i]);
        }
        return paymentUniquesMap;
    }
}
