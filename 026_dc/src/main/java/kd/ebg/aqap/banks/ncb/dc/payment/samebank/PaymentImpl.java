/*
 * Connects the same-bank transfer to the payment framework. It sets the request path, limits
 * batches to one payment, delegates packing to PayPacker and parsing to PayParser, and names
 * QueryPayImpl as the class for later status queries. match accepts every payment, so any payment
 * routed here is handled without further filtering.
 */
package kd.ebg.aqap.banks.ncb.dc.payment.samebank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * @Description 行内转账
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        // Every transfer request from this implementation goes to this path on the configured
        // connection.
        connectionFactory.setUri("/i2sc-client/ClientServlet/client.do");
    }

    @Override
    public int getBatchSize() {
        // One payment per request, in line with PayPacker rejecting larger arrays.
        return 1;
    }
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }
    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        // Same business code that PayPacker writes into the message head.
        return "0100";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("行内转账", "PaymentImpl_1", "ebg-aqap-banks-ncb-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return new PayPacker().packPay(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        // PayParser writes the state directly onto the PaymentInfo objects of the request, so the
        // response only wraps those same objects.
        new PayParser().parsePay(bankPayRequest.getPaymentInfoAsArray(), rspStr);
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    /**
     * 一笔支付指令会按照策略选择相对应的实现类
     *
     * @param paymentInfo 支付信息
     * @return true 选中 false 不支援
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }
}
