/*
 * Turns the bank's reply to a same-bank transfer submission into payment states, judging only the
 * comm_head header through ParserUtil.paserHeadResponse. An accepted header sets every payment in
 * the array to SUBMITED, and any other header sets them to UNKNOWN. No payment is marked failed
 * from this reply; the final result comes from QueryPayParser.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.inner;

import java.util.Arrays;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.ParserUtil;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BankResponseResult;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * @Description 广州农商行同城汇款后处理
 */
public class PayParser {

    public EBBankPayResponse parsePay(PaymentInfo[] paymentInfos, String rsp) throws EBServiceException {
        //根节点Data
        Element root = JDomUtils.string2Root(rsp, RequestContextUtils.getCharset());
        //报文头 comm_head
        Element commHead = JDomUtils.getChildElement(root, "comm_head");
        // The rest of the reply is never read; the outcome depends on the header alone.
        BankResponseResult bankResponseResult = ParserUtil.paserHeadResponse(commHead);
        // One header covers the whole reply, so every payment in the array gets the same state.
        if (bankResponseResult.isSuccess()) {
            //受理成功
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行已经接收", "PayParser_0", "ebg-aqap-banks-gzrcb-dc"),
                    bankResponseResult.getBankMessage(), bankResponseResult.getBankMessage());
        } else {
            //交易未知，由查询确认
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未知", "PayParser_1", "ebg-aqap-banks-gzrcb-dc"),
                    bankResponseResult.getBankMessage(), bankResponseResult.getBankMessage());
        }
        // Arrays.asList wraps the array passed in rather than a copy, so the response holds the
        // caller's own payment objects.
        return new EBBankPayResponse(Arrays.asList(paymentInfos));
    }
}
