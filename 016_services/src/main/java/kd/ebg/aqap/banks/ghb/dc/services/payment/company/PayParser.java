/*
 * Reads the bank's reply to a payment submission and records it on the first payment. A header
 * response code of "000000" marks the payment SUBMITED. Any other code marks it UNKNOWN rather
 * than FAIL. In both cases the bank's code and message are kept.
 */
package kd.ebg.aqap.banks.ghb.dc.services.payment.company;

import kd.ebg.aqap.banks.ghb.dc.services.utils.GHB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom.Element;

class PayParser {
    public static void parsePay(PaymentInfo[] paymentInfos, String rspStr) {

        // Only the first element is read, which matches the batch size of 1 in PaymentImpl.
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = GHB_DC_Parser.parseString2Root(rspStr);

        BankResponse rsp = GHB_DC_Parser.parseResponse(root);

        if ("000000".equals(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfo,
                    PaymentState.SUBMITED,
                    "",
                    rsp.getResponseCode(),
                    rsp.getResponseMessage()
            );
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfo,
                    PaymentState.UNKNOWN,
                    "",
                    rsp.getResponseCode(),
                    rsp.getResponseMessage()
            );
        }
    }
}
