/*
 * Turns the bank's status-query reply into a state on the first payment. The header code decides
 * whether the body is read at all. Only "000000" leads to the processing status PRCSTAT, which
 * maps "0" to SUCCESS, "1" to FAIL and anything else to UNKNOWN. A non-success header is recorded
 * as UNKNOWN, not FAIL.
 */
package kd.ebg.aqap.banks.ghb.dc.services.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ghb.dc.services.utils.GHB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom.Element;

public class QueryPayParser {
    public static void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) {
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = GHB_DC_Parser.parseString2Root(rspStr);

        BankResponse rsp = GHB_DC_Parser.parseResponse(root);

        if ("000000".equals(rsp.getResponseCode())) {
            String transStatus = ParserUtils.checkUnNullableElement(root, "PRCSTAT");
            // getChildTextTrim returns null when ERRORMSG is absent. Whatever it returns is stored
            // as the bank message alongside the raw status code.
            String failReason = root.getChildTextTrim("ERRORMSG");
            if (transStatus.equals("0")) {
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功","QueryPayParser_0", "ebg-aqap-banks-ghb-dc"),
                        transStatus,
                        failReason
                );
            } else if (transStatus.equals("1")) {
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.FAIL,
                        ResManager.loadKDString("交易失败","QueryPayParser_1", "ebg-aqap-banks-ghb-dc"),
                        transStatus,
                        failReason
                );
            } else {
                // Any status other than "0" or "1" is recorded as unconfirmed, and the raw status
                // is kept as the code.
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认","QueryPayParser_2", "ebg-aqap-banks-ghb-dc"),
                        transStatus, failReason
                );
            }
        } else {
            // Here the header's code and message are stored instead of PRCSTAT and ERRORMSG.
            EBGBusinessUtils.setPaymentState(paymentInfo,
                    PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认","QueryPayParser_2", "ebg-aqap-banks-ghb-dc"),
                    rsp.getResponseCode(),
                    rsp.getResponseMessage()
            );
        }

    }
}
