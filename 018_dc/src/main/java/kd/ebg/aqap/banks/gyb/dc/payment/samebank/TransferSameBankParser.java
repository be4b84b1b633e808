/*
 * Turns the bank's XML reply into payment state. It parses the text in the request context charset
 * and reads the common header through GYB_Parser. It then marks the payments SUCCESS when the
 * response code is "0000", or FAIL with the code and the bank's response message otherwise. State
 * is set on the passed array, so the caller sees the result without a return value.
 */
package kd.ebg.aqap.banks.gyb.dc.payment.samebank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TransferSameBankParser {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(TransferSameBankParser.class);

    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) {
        logger.info("接受到的报文信息为：" + rspStr);
        String encoding = RequestContextUtils.getCharset();
        // The context charset must match the one the packer used; otherwise non-ASCII text in the
        // reply may not decode correctly.
        Element bank_root = JDomUtils.string2Root(rspStr, encoding);

        Element respondHeader = bank_root.getChild("RespondHeader");
        Element respondBody = bank_root.getChild("RespondBody");
        BankResponse headRsp = GYB_Parser.parserCommonInfo(bank_root);
        // 解析返回信息，设置付款状态
        String bankStatus = headRsp.getResponseCode();
        PaymentInfo paymentInfo = paymentInfos[0];

        // Only the exact code "0000" counts as success. Any other code, including null, leads to
        // FAIL. On success the last message argument is empty; on failure it carries the bank's
        // response message.
        if ("0000".equals(bankStatus)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,
                    ResManager.loadKDString("交易成功", "TransferSameBankParser_0", "ebg-aqap-banks-gyb-dc", new Object[0]), bankStatus, "");
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "TransferSameBankParser_1", "ebg-aqap-banks-gyb-dc", new Object[0]), bankStatus,
                    headRsp.getResponseMessage());
        }
    }
}
