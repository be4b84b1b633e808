package kd.ebg.aqap.banks.gzrcb.dc.service.payment.outer;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.inner.CompanyPayQueryImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 跨行转账 (YQ266): a single cross-bank payment between companies. Its result comes from the same
 * single payment query (YQ267) as the same-bank payment.
 */
public class CompanyPayImpl extends AbstractPayImpl implements IPay {

    /**
     * The packer sends the first payment only.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // The query class lives in the inner package and serves both directions.
        return CompanyPayQueryImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        return new PayPacker().packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        return new PayParser().parsePay(request.getPaymentInfoAsArray(), response);
    }

    /**
     * Cross-bank "pay", or an allocation routed to the corporate payment interfaces ("Company").
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Fully qualified because this class has the same simple name. Together with the inner
        // class's is2SameBank test, each corporate payment goes to exactly one of the two.
        return kd.ebg.aqap.banks.gzrcb.dc.service.payment.inner.CompanyPayImpl.isCorporatePay(paymentInfo)
                && !paymentInfo.is2SameBank();
    }

    @Override
    public String getBizCode() {
        return "YQ266";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账", "CompanyPayImpl_1", "ebg-aqap-banks-gzrcb-dc");
    }
}
