/*
 * Handles same-bank transfer payments, one payment per request. A payment is picked when its
 * sub-business type is "pay" and it goes to the same bank. The request is built as XML from the
 * first payment and tagged with this class's business code, and the bank's reply is read back onto
 * the request's payments. Later status checks go through PaymentQuery.
 */
package kd.ebg.aqap.banks.sdcs.dc.services.payment.samebank;

import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdcs.dc.services.PackerHelper;
import kd.ebg.aqap.banks.sdcs.dc.services.ParserHelper;
import kd.ebg.aqap.banks.sdcs.dc.services.payment.PaymentQuery;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 同行转账支付接口
 */
public class SameBankPayImpl extends AbstractPayImpl implements IPay {

    /**
     * A size of one lets pack read only the first payment in the request.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return PaymentQuery.class;
    }

    @Override
    public String getDeveloper() {
        return "Kestrel";
    }

    @Override
    public String getBizCode() {
        return "enterpriseAccPay";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同行转账", "SameBankPayImpl_0", "ebg-aqap-banks-sdcs-dc");
    }

    /**
     * Both conditions must hold, so "pay" payments to another bank fall to other handlers.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return Objects.equals(paymentInfo.getSubBizType(), "pay") && paymentInfo.is2SameBank();
    }

    @Override
    public String pack(BankPayRequest request) {
        // 只取第一笔
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);

        // The business code also names the operation inside the request XML.
        return PackerHelper.packXML(PackerHelper.packParam(paymentInfo), getBizCode());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        // The response wraps this same payment list, so whatever the helper records on those
        // objects is what is returned.
        ParserHelper.parserPayResult(request.getPaymentInfos(), responseStr);

        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
