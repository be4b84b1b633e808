/*
 * Routes single payments to individuals through this bank's connector, for pay or salary-type
 * requests whose Chinese usage is outside a fixed set of four localized labels. The framework
 * calls match to pick this implementation, then pack to build the XML request, sends it to the URI
 * set in configFactory, and hands the reply to parse. Packing and parsing reuse the company
 * payment packer and parser, so the request layout is the one used for company payments. Status
 * follow-up goes through QueryPay_Public_Impl.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.individual;

import com.google.common.collect.Sets;

import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.payment.QueryPay_Public_Impl;
import kd.ebg.aqap.banks.cib.dc.services.payment.company.Pay_Company_Packer;
import kd.ebg.aqap.banks.cib.dc.services.payment.company.Pay_Company_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class IndividualPaymentImpl extends AbstractPayImpl implements IPay {

    /**
     * Builds a new set on every call, loading the four usage labels from resources, so match
     * compares against the resource-loaded text rather than literals.
     */
    private static Set<String> getTransUsecn() {
        return Sets.newHashSet(ResManager.loadKDString("工资", "IndividualPaymentImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]),
                ResManager.loadKDString("代发工资", "IndividualPaymentImpl_1", "ebg-aqap-banks-cib-dc", new Object[0]),
                ResManager.loadKDString("资金上划", "IndividualPaymentImpl_2", "ebg-aqap-banks-cib-dc", new Object[0]),
                ResManager.loadKDString("资金下划", "IndividualPaymentImpl_3", "ebg-aqap-banks-cib-dc", new Object[0])
        );
    }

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
        return ResManager.loadKDString("兴业银行对私支付（对外支付、费用管理、内部转账同一接口）", "IndividualPaymentImpl_4", "ebg-aqap-banks-cib-dc",
                new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/online/FOX4Securities");
    }

    @Override
    public int getBatchSize() {
        // Requests carry one payment each.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPay_Public_Impl.class;
    }

	/**
	 * 本银行支持
	 * 对私的代发或支付业务，且用途为非工资、非代发工资、非资金上下划
	 */
	@Override
	public boolean match(PaymentInfo paymentInfo) {
		// Example: subBizType "pay" with a usage equal to one of the four labels fails the check
		// below, even when the payee is an individual.
		boolean flag = isSalary(paymentInfo) || Objects.equals("pay", paymentInfo.getSubBizType());
    	return   flag && !getTransUsecn().contains(paymentInfo.getUseCN()) && paymentInfo.is2Individual();
	}

    @Override
    public String pack(BankPayRequest request) {
        return new Pay_Company_Packer().packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        new Pay_Company_Parser().parsePay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
