/*
 * Sends a salary batch of up to 100 payees. PayPacker builds the request from the payments,
 * PayParser records the bank's answer on them, and the framework follows up with the QueryPayImpl
 * of this package.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * A salary batch (300002): the payees go up as a file through the front proxy, the request names
 * it; QueryPayImpl reads the per-payee results.
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // At most 100 payments go into one batch request.
        return 100;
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
        // The state is recorded on the request's payment objects, and the response below is built
        // from those same objects.
        new PayParser().parsePay(request.getPaymentInfoAsArray(), response);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Takes the payments that the inherited isSalary accepts.
        return isSalary(paymentInfo);
    }

    @Override
    public String getBizCode() {
        return "300002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资", "PaymentImpl_1", "ebg-aqap-banks-jshb-dc");
    }
}
