/*
 * Reads the bank's reply to a super transfer submission. Only the common header parsed by
 * GYB_Parser is used. Code 0000 marks every payment SUBMITED, since acceptance is not final
 * settlement, and any other code marks them UNKNOWN. Both cases carry the bank code and message,
 * and the final outcome comes from the separate result query.
 */
package kd.ebg.aqap.banks.gyb.dc.payment.otherbank.superBank;

import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TransferOtherBankParser{

    private EBGLogger logger = EBGLogger.getInstance().getLogger(TransferOtherBankParser.class);

    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) {
        logger.info("接受到的报文信息为："+rspStr);
        String encoding = RequestContextUtils.getCharset();
        Element bank_root = JDomUtils.string2Root(rspStr,encoding);
        Element RespondHeader = bank_root.getChild("RespondHeader");
        Element RespondBody = bank_root.getChild("RespondBody");
        BankResponse bodyRsp = GYB_Parser.parserCommonInfo(bank_root);
        String bankStatus = bodyRsp.getResponseCode();
        //成功受理设置为已提交
        PaymentInfo paymentInfo = paymentInfos[0];
        if ("0000".equals(bodyRsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "",bankStatus, bodyRsp.getResponseMessage());
        }else {
            // Any code other than 0000 is not recorded as FAIL, so the payment is left for the
            // result query to settle.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,"",bankStatus,bodyRsp.getResponseMessage());
        }
    }
}
