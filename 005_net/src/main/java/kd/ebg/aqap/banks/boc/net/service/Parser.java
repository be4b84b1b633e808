package kd.ebg.aqap.banks.boc.net.service;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom.Element;

/**
 * The bank's error reply: instead of trn-&lt;code&gt;-rs its trans holds trn-b2eerror-rs with a
 * status (rspcod, rspmsg).
 */
public class Parser {

    /**
     * Throws a service exception with the bank's code and message when the reply is an error reply.
     */
    public static void parserB2eError(Element root) {
        Element status = getErrorStatus(root);
        if (status != null) {
            // rspcod and rspmsg are joined with no separator, e.g. "1011" and "busy" give
            // "1011busy". A missing child shows up as "null".
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("银行返回错误:%s", "Parser_0", "ebg-aqap-banks-boc-net", new Object[0]),
                    status.getChildTextTrim("rspcod") + status.getChildTextTrim("rspmsg")));
        }
    }

    /**
     * True when the reply is an error reply; the payments are then FAIL if FailCode knows the code
     * (1012) and UNKNOWN otherwise.
     */
    public static boolean parserB2eError(Element root, List<PaymentInfo> paymentInfos) {
        Element status = getErrorStatus(root);
        if (status == null) {
            return false;
        }
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        if (FailCode.getInstance().isFail(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rspcod, rspmsg);
        } else {
            // Any other code leaves the payments UNKNOWN for a manual check, since the bank may
            // still have executed them.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.", "Parser_1", "ebg-aqap-banks-boc-net", new Object[0]),
                    rspcod, rspmsg);
        }
        // True means the payment states have already been set here.
        return true;
    }

    public static boolean parserB2eError(Element root, PaymentInfo[] paymentInfos) {
        return parserB2eError(root, Arrays.asList(paymentInfos));
    }

    private static Element getErrorStatus(Element root) {
        // A missing trans, error element or status all count as no error reply, so a normal reply
        // passes through.
        Element trans = root.getChild("trans");
        Element trn = trans == null ? null : trans.getChild("trn-b2eerror-rs");
        return trn == null ? null : trn.getChild("status");
    }
}
