/*
 * Reads the bank's reply to a transfer status query and sets one state on every payment in the
 * array. The reply is unwrapped by TCommon.parseRecvMsg and parsed in the request charset. Its
 * head code is checked first. Only head code "0_0000" lets the body's stat element choose among
 * SUCCESS, FAIL, SUBMITED and UNKNOWN.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.otherbank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.utils.ParserUtil;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayParser {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayParser.class);

    public void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element bank_root = JDomUtils.string2Root(TCommon.parseRecvMsg(rspStr), encoding);
        // The body is looked up before the head check, but it is read only on the "0_0000" path.
        Element body = bank_root.getChild("body");
        BankResponse headRsp = ParserUtil.parseResponeCode(bank_root);

        // Any other head code leaves the payments UNKNOWN with the bank's own code and message,
        // without looking at the body.
        if (!"0_0000".equals(headRsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认","QueryPayParser_0", "ebg-aqap-banks-jshb-dc", new Object[0]),
                    headRsp.getResponseCode(),
                    headRsp.getResponseMessage());
            return;
        }

        // The stat text is trimmed. A missing stat element gives null, which matches no branch
        // below and falls through to the final UNKNOWN case.
        String TransStatus = body.getChildTextTrim("stat");

        // Logs the raw stat value before it is mapped, so the log shows the exact code behind each
        // state.
        logger.info("TransStatus--------------" + TransStatus);
        // Each branch below records the raw stat value as the bank status code. Code 9 maps to
        // SUCCESS, 6 to FAIL, 8 to UNKNOWN and 3 to SUBMITED.
        if ("9".equals(TransStatus)) {

            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,
                    ResManager.loadKDString("交易成功","QueryPayParser_1", "ebg-aqap-banks-jshb-dc", new Object[0]),
                    TransStatus,
                    ResManager.loadKDString("交易成功","QueryPayParser_1", "ebg-aqap-banks-jshb-dc", new Object[0]));
        } else if ("6".equals(TransStatus)) {
            // FAIL is set only for stat 6. Every other non-success code leaves the outcome open.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败","QueryPayParser_2", "ebg-aqap-banks-jshb-dc", new Object[0]),
                    TransStatus,
                    ResManager.loadKDString("交易失败","QueryPayParser_2", "ebg-aqap-banks-jshb-dc", new Object[0]));
        } else if ("8".equals(TransStatus)) {

            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知","QueryPayParser_3", "ebg-aqap-banks-jshb-dc", new Object[0]),
                    TransStatus,
                    ResManager.loadKDString("交易结果未知","QueryPayParser_3", "ebg-aqap-banks-jshb-dc", new Object[0]));
        } else if ("3".equals(TransStatus)) {

        	// Stat 3 keeps the payments SUBMITED, the same state PayParser sets when a transfer is
        	// accepted. Its detail message differs from its summary.
        	EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中","QueryPayParser_4", "ebg-aqap-banks-jshb-dc",
                    new Object[0]), TransStatus, ResManager.loadKDString("银行落地处理中","QueryPayParser_5", "ebg-aqap-banks-jshb-dc",
                    new Object[0]));
        } else {

            // Unlisted codes share the UNKNOWN summary used for stat 8 but carry an empty detail
            // message, which tells them apart from an explicit 8.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知","QueryPayParser_3", "ebg-aqap-banks-jshb-dc", new Object[0]),
                     TransStatus,
                    "");
        }
    }
}
