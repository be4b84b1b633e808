/*
 * Plugs single-payment fund allocation into the payment framework. It decides which payments it
 * handles, packs each one with the allocation PayPacker, and sends it to the configured URI. The
 * reply goes to PayParser, which writes the state into the request's payment infos, and status
 * follow-up uses QueryPay_Public_Impl.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.allocation;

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

public class AllocationPaymentImpl extends AbstractPayImpl
        implements IPay {
    @Override
    public String getDeveloper() {
        return "dev_author";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("兴业银行 - 资金划拨", "AllocationPaymentImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/online/FOX4Securities");
    }

    @Override
    public int getBatchSize() {
        // Sending one payment per request matches the allocation PayPacker, which rejects arrays
        // longer than one.
        return 1;
    }


    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPay_Public_Impl.class;
    }

    /**
     * "pay" is compared ignoring case on the literal, so a null sub-type simply fails that branch
     * instead of throwing.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // 未配置划拨到公司时，匹配资金划拨或用途为转账的支付
        return (isAllocation(paymentInfo)
                &&
                !BankBusinessConfig.isAllocationToCompany()
        )
                ||
                ("pay".equalsIgnoreCase(paymentInfo.getSubBizType())
                        && UseConvertor.isTransfer(paymentInfo)
                        && !BankBusinessConfig.isAllocationToCompany()
                );
    }


    @Override
    public String pack(BankPayRequest request) {
        return new PayPacker()    //兴业银行专用XML打包方法
                .packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        new PayParser().parsePay(request.getPaymentInfoAsArray(),        //兴业银行专用XML解析方法
                responseStr);
        // PayParser changes the PaymentInfo objects in place, so the response wraps the same
        // request list after parsing.
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
