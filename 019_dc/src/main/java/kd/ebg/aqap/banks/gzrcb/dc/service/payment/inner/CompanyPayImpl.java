/*
 * Sends a single same-bank corporate payment. pack hands the request's payments to PackPay, parse
 * lets PayParser set their state from the reply, and the framework then confirms the payment
 * through CompanyPayQueryImpl. The static isCorporatePay is shared with the cross-bank
 * CompanyPayImpl and with CompanyPayQueryImpl, so the same-bank versus cross-bank split rests only
 * on is2SameBank.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.inner;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 行内转账 (YQ265): a single same-bank payment between companies, confirmed later by
 * CompanyPayQueryImpl.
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
        return CompanyPayQueryImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        return new PackPay().packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        return new PayParser().parsePay(request.getPaymentInfoAsArray(), response);
    }

    /**
     * Same-bank "pay", or an allocation routed to the corporate payment interfaces ("Company").
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return isCorporatePay(paymentInfo) && paymentInfo.is2SameBank();
    }

    /**
     * True for sub-type "pay" in any case, or for an allocation when the route setting is exactly
     * "Company". An allocation with any other route gives false and is matched by IncomePayImpl
     * instead. This test drives both payment and query routing, so changing it moves both
     * together.
     */
    public static boolean isCorporatePay(PaymentInfo paymentInfo) {
        String subBizType = paymentInfo.getSubBizType();
        return "pay".equalsIgnoreCase(subBizType) || ("pay_for_capital_allocation".equalsIgnoreCase(subBizType)
                && "Company".equals(BankBusinessConfig.getAllocationType()));
    }

    @Override
    public String getBizCode() {
        return "YQ265";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("行内转账", "CompanyPayImpl_0", "ebg-aqap-banks-gzrcb-dc");
    }
}
