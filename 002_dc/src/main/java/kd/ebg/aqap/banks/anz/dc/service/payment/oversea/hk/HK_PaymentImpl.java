/*
 * Shared send path of the FPS, CBFT, ACH and RTGS subclasses, which add no code of their own. pack
 * turns all of the request's payments into one message through PayPacker. parse hands the
 * request's own PaymentInfo list to PayParser and wraps that same list in the response. The batch
 * size comes from BankBusinessConfig, and status queries go to QueryPayImpl.
 */
package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.hk;

import java.util.List;

import kd.ebg.aqap.banks.anz.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.PayParser;
import kd.ebg.aqap.banks.anz.dc.service.payment.oversea.querypay.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Payment sender of the non-AU accounts (FPS, CBFT, ACH, RTGS): PayPacker builds the pain.001
 * document, whose parts differ by the payment's usage code. Picked only by PretreatmentImpl, never
 * through matching; queries go through QueryPayImpl.
 */
public abstract class HK_PaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        return BankBusinessConfig.getBatchNumber();
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return PayPacker.packPay(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Any return value of parsePay is ignored, so results must be written onto these list
        // entries, which the response below carries.
        PayParser.parsePay(paymentInfos, response);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment, so matching never selects this class or its subclasses.
        return false;
    }
}
