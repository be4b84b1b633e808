/*
 * Builds the XML request for one same-bank transfer. It creates the message head with business
 * code 0100, keyed by the payment's bank batch sequence id. It then fills the body with payer,
 * payee, currency, amount and usage fields, and serializes the result in the request context
 * charset.
 */
package kd.ebg.aqap.banks.ncb.dc.payment.samebank;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ncb.dc.helper.Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 行内转账交易
 */
public class PayPacker {

    public String packPay(PaymentInfo[] paymentInfos) {
        // Only a single payment per request is accepted, matching the batch size of 1 in
        // PaymentImpl. Index 0 is read below, so the array must also hold at least one element.
        if (paymentInfos.length > 1)
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持多笔付款", "PayPacker_0", "ebg-aqap-banks-ncb-dc", new Object[]{}));
        Element root = Packer.buildHead("0100", paymentInfos[0].getBankBatchSeqId());
        Element body = JDomUtils.getChildElement(root, "body");
        // LinkedHashMap keeps insertion order, so the body fields are written in exactly the order
        // they are put here.
        Map<String, String> parameterMap = new LinkedHashMap<>();
        parameterMap.put("PayerAcctNo", paymentInfos[0].getAccNo());
        // 1 marks a payee that is an individual and 0 any other payee.
        parameterMap.put("PayeeFlag", paymentInfos[0].is2Individual() ? "1" : "0");
        parameterMap.put("PayeeAcctNo", paymentInfos[0].getIncomeAccNo());
        parameterMap.put("PayeeAcctName", paymentInfos[0].getIncomeAccName());
        parameterMap.put("PayCurr", paymentInfos[0].getCurrency());
        parameterMap.put("PayAmount", paymentInfos[0].getAmount().toString());
        parameterMap.put("PayUsage", paymentInfos[0].getExplanation());
        Packer.buildBody(body, parameterMap);
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
