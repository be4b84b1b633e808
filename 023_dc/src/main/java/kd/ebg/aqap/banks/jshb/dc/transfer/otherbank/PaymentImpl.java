/*
 * Sends one transfer at a time. PayPacker builds the request from the payment array, PayParser
 * records the bank's answer on the payment objects, and the framework later asks QueryPayImpl for
 * the final state.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.otherbank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * A single transfer (300001), same bank or other bank as bank_flag says; QueryPayImpl confirms it.
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    /**
     * The packer sends the first payment only.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        return new PayPacker().packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        // PayParser records the outcome on the request's payment objects, and the response below
        // is built from those same objects, so the state must be set there.
        new PayParser().parsePay(request.getPaymentInfoAsArray(), response);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Any "pay", ignoring case; salary payments go to the salary PaymentImpl, whose match uses
        // isSalary.
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String getBizCode() {
        return "300001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("单笔转账", "PaymentImpl_0", "ebg-aqap-banks-jshb-dc");
    }
}
