package kd.ebg.aqap.banks.gzrcb.dc.service.payment.income;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 归集资金划拨 (YQ283): a capital allocation sent as one real-time collection, confirmed later by
 * IncomeQueryPayImpl.
 */
public class IncomePayImpl extends AbstractPayImpl implements IPay {

    /**
     * The packer sends the first payment only.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // The follow-up query uses the same "Company" test, so it picks up exactly the allocations
        // sent here.
        return IncomeQueryPayImpl.class;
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
     * Allocations go here unless the allocation route is set to "Company", as PretreatmentImpl
     * decides.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Keep this test the exact opposite of CompanyPayImpl.isCorporatePay's allocation branch.
        // Otherwise an allocation matches two pay services or none.
        return isAllocation(paymentInfo) && !"Company".equals(BankBusinessConfig.getAllocationType());
    }

    @Override
    public String getBizCode() {
        // This code only sends. IncomeQueryPayImpl reads the result with YQ267.
        return "YQ283";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("归集资金划拨", "IncomePayImpl_0", "ebg-aqap-banks-gzrcb-dc");
    }
}
