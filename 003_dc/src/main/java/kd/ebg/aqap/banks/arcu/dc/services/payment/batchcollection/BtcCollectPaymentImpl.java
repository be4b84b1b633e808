/*
 * Packs a batch collection request under B2EGroupBatchUp. The first payment's account is the
 * payee, the collecting side, and each payment's income account becomes one payer entry in the
 * List. The header values come from the first payment's bank batch sequence id and request time.
 * parse gives the whole batch, as an array, to the common parser with the raw reply, then returns
 * the request list. Status is checked later through MainQryPaymentImpl.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.batchcollection;

import java.util.List;

import kd.ebg.aqap.banks.arcu.dc.services.payment.MainQryPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonParser;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 农信批量代收
 */
public class BtcCollectPaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // Reports a batch size of 100, against 20 for the batch transfer in BtcPaymentImpl.
        return 100;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return MainQryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        // The header and the payee fields below are taken from the first payment only. Every
        // payment in the batch is therefore packed as collecting into that one account.
        Element root = ARCU_DC_Packer.getCommonHeader("B2EGroupBatchUp", paymentInfo.getBankBatchSeqId(), paymentInfo.getRequestTime());

        Element body = JDomUtils.addChild(root, "Body");
        // Here the request's own account sits on the payee side. This is the reverse of
        // BtcPaymentImpl, where the same getAccNo value is the payer.
        JDomUtils.addChild(body, "PayeeAcNo", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "PayeeAcName", paymentInfo.getAccName());
        JDomUtils.addChild(body, "Currency", paymentInfo.getCurrency());
        // TotalCount holds the number of items. For example, three items of 10.00 each give a
        // TotalCount of 3.
        JDomUtils.addChild(body, "TotalCount", String.valueOf(paymentInfos.size()));

        Element List = JDomUtils.addChild(body, "List");
        for (int i = 0; i < paymentInfos.size(); i++) {
            Element Map = JDomUtils.addChild(List, "Map");
            // This reuses the paymentInfo variable, so after the loop it holds the last payment,
            // not the first. Code added after the loop must not rely on it as the header payment.
            paymentInfo = paymentInfos.get(i);
            JDomUtils.addChild(Map, "PayerAcNo", paymentInfo.getIncomeAccNo());
            JDomUtils.addChild(Map, "PayerAcName", paymentInfo.getIncomeAccName());
            // CollectionTyp is sent as empty text, while Amount and Percent are added by name with
            // no value. No per-item amount is packed, so the item amounts in the request do not
            // reach the bank in this message.
            JDomUtils.addChild(Map, "CollectionTyp", "");
            JDomUtils.addChild(Map, "Amount");
            JDomUtils.addChild(Map, "Percent");
            JDomUtils.addChild(Map, "Remark", paymentInfo.getExplanation());
        }

        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseMsg) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The one status of the reply is the whole batch's.
        CommonParser.parserCommonInfo(bankPayRequest.getPaymentInfoAsArray(), responseMsg);

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EGroupBatchUp";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment info, whatever it contains.
        return false;
    }
}
