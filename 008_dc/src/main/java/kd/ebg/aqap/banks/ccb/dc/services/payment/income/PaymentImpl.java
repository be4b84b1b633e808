/*
 * Sends a collection one payment per message. match claims only payments whose subBizType is
 * income. pack and parse use a new PayPacker and PayParser on the request's payments, and parse
 * returns the request's own list. defaultQueryClass sends follow-up status queries to this
 * package's QueryPaymentImpl.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.income;

import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 收款业务：单笔代扣(6W1303交易)，结果由QueryPaymentImpl(6W1503)查询
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // PayPacker rejects more than one payment per request.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Resolves to income.QueryPaymentImpl (6W1503) in this package, not the company one of the
        // same name.
        return QueryPaymentImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "6W1303";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Compared ignoring case, so "INCOME" matches too; a null subBizType never matches.
        return "income".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String pack(BankPayRequest request) {
        return new PayPacker().packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        new PayParser().parsePay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
