/*
 * Handles linked payments chosen by isLinkPay. Each request holds one payment, is built by
 * LinkPayPacker, and has its reply read by LinkPayParser, which sets the payment state. Follow-up
 * status checks use LinkPayQueryPayImpl.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.linkpay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

public class LinkPaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("兴业银行联动支付", "LinkPaymentImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Ties payments sent here to the linked-payment query, which resends the same TRNUID.
        return LinkPayQueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return isLinkPay(paymentInfo);
    }

    @Override
    public String pack(BankPayRequest request) {
        return new LinkPayPacker().packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        new LinkPayParser().parsePay(request.getPaymentInfoAsArray(), responseStr);
        // parsePay updates the payment infos in place, so the response carries their new states.
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
