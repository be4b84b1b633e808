/*
 * Parses the bank's reply to a collection submission and sets one state on every payment in the
 * batch. The reply is parsed with the request charset, and ParserUtil judges the comm_head
 * element. Success marks all payments SUBMITED. Any other outcome marks them UNKNOWN rather than
 * FAIL. The response returned wraps the same array.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.income;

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

public class PayParser {
    public PayParser() {
    }

    /**
     * 收款 返回报文解析
     *
     * @param paymentInfos
     * @param res
     * @return
     * @throws EBServiceException
     */
    public EBBankPayResponse parsePay(PaymentInfo[] paymentInfos, String res) throws EBServiceException {
        Element root = JDomUtils.string2Root(res, RequestContextUtils.getCharset());
        Element header = JDomUtils.getChildElement(root, "comm_head");
        BankResponseResult bankResponseResult = ParserUtil.paserHeadResponse(header);

        // A successful header here means only that the bank accepted the request, so the state is
        // SUBMITED, not SUCCESS. The bank message fills both message arguments.
        if (bankResponseResult.isSuccess()) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行已经接收", "PayParser_0",
                            "ebg-aqap-banks-gzrcb-dc"), bankResponseResult.getBankMessage(),
                    bankResponseResult.getBankMessage());
        } else {
            // A non-success header yields UNKNOWN rather than FAIL. As a result, no payment is
            // recorded as failed from the submission reply alone.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未知", "PayParser_1",
                            "ebg-aqap-banks-gzrcb-dc"), bankResponseResult.getBankMessage(),
                    bankResponseResult.getBankMessage());
        }
        // Arrays.asList wraps the same array, so the response carries the states just set on it.
        return new EBBankPayResponse(Arrays.asList(paymentInfos));
    }
}
