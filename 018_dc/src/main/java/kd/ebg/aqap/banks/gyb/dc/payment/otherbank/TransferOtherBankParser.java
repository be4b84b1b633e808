/*
 * Reads the bank's reply to an inter-bank transfer and sets the state of the given payments from
 * the common header code parsed by GYB_Parser.
 */
package kd.ebg.aqap.banks.gyb.dc.payment.otherbank;

import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TransferOtherBankParser {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(this.getClass());


    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) {
        logger.info("接受到的报文信息为：" + rspStr);
        String encoding = RequestContextUtils.getCharset();
        Element bank_root = JDomUtils.string2Root(rspStr, encoding);
        bank_root.getChild("RespondHeader");
        bank_root.getChild("RespondBody");

        BankResponse bodyRsp = GYB_Parser.parserCommonInfo(bank_root);
        String bankStatus = bodyRsp.getResponseCode();
        PaymentInfo paymentInfo = paymentInfos[0];
        // "0000" means the bank accepted the request, so the payments become SUBMITED rather than
        // successful, and the final outcome is left to the result query.
        if ("0000".equals(bodyRsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", bankStatus, bodyRsp.getResponseMessage());
        } else {
            // Any other code, including a missing one, gives UNKNOWN rather than FAIL, and the
            // bank's status code and message are kept on the payments.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", bankStatus, bodyRsp.getResponseMessage());
        }

    }
}
