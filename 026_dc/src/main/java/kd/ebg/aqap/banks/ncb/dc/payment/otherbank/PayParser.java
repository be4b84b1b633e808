/*
 * Reads the bank's reply to a cross-bank payment and sets the state of the single payment it
 * carries. A non-success head code leaves the payment unknown, with the bank's code and message.
 * On success, the body's pay_status decides between submitted and unknown, and its text comes from
 * Constant.PAYSTATUSMAP.
 */
package kd.ebg.aqap.banks.ncb.dc.payment.otherbank;

import java.util.Arrays;

import kd.ebg.aqap.banks.ncb.dc.helper.Constant;
import kd.ebg.aqap.banks.ncb.dc.helper.Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayParser {
    /**
     * Pay status codes treated as submitted; every other code makes the payment unknown, and so
     * does a status missing from the reply.
     */
    private static String[] submited={"1", "3", "4","5","7","8","9","14","16"};
    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parserCommonInfo(root);
        PaymentInfo paymentInfo = paymentInfos[0];
        if (Constant.SUCCESS_CODE.equals(bankResponse.getResponseCode())) {
            Element resBody = JDomUtils.getChildElement(root, Constant.BODY);
            String status = JDomUtils.getChildText(resBody, "pay_status");
            // Example: pay_status 4 is in the list and gives SUBMITED with code 4, while
            // pay_status 2 is not and gives UNKNOWN with code 2. A missing pay_status reads as
            // null, which the list does not contain.
            if(Arrays.asList(submited).contains(status)){
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", status,
                        Constant.PAYSTATUSMAP.get(status));
            }else {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", status,
                        Constant.PAYSTATUSMAP.get(status));
            }

        } else {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", bankResponse.getResponseCode(),
                    bankResponse.getResponseMessage());
        }
    }
}
