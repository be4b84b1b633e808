/*
 * Connects the payment framework to the bank's single-item corporate transfer. match decides which
 * payments this service takes. pack hands the request's payments to Pay_Company_Packer to build
 * the XML body. parse lets Pay_Company_Parser write the result onto those payments and then wraps
 * the request's payment list in the response. Later status checks go through QueryPay_Public_Impl.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cib.dc.services.payment.QueryPay_Public_Impl;
import kd.ebg.aqap.banks.cib.dc.services.payment.UseConvertor;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 兴业银行-对公支付
 *
 */
public class CompanyPaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public String getDeveloper() {
        return "ebg_dev";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("兴业银行对公支付（对外支付、费用管理、内部转账同一接口）",
                "CompanyPaymentImpl_0",
                "ebg-aqap-banks-cib-dc",
                new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/online/FOX4Securities");
    }

    /**
     * One payment per request, because Pay_Company_Packer throws when it receives more than one.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPay_Public_Impl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Takes a payment in two cases. The first is a "pay" sub-type, matched ignoring case, that
        // is neither to an individual nor a transfer. The second is any transfer when
        // BankBusinessConfig.isAllocationToCompany is on, whatever its sub-type. For example, a
        // transfer with that setting off is not matched here.
        return ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && !paymentInfo.is2Individual() && !UseConvertor.isTransfer(paymentInfo))
                || (UseConvertor.isTransfer(paymentInfo) && BankBusinessConfig.isAllocationToCompany());
    }

    @Override
    public String pack(BankPayRequest request) {
        return new Pay_Company_Packer().packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // parsePay returns nothing; it sets states on the payments it is given. The response is
        // then built from the request's payment list.
        new Pay_Company_Parser().parsePay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
