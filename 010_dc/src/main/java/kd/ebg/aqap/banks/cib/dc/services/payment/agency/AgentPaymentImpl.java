/*
 * Plugs the bank's asynchronous batch payroll-agent transaction into the payment framework. match
 * selects the payments through the inherited isAgentPay check. pack turns one batch of them into a
 * single request with PayPacker, and parse hands the reply to Parser, which writes each payment's
 * state. Results still open are followed up by AgentQueryPayImpl, declared as the default query
 * class.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.agency;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 兴业银行-代发其他（异步批量代发 ASYNBATCHMRCHAGENTTRNRQ）; the merchant number of the paying
 * account must be configured.
 */
public class AgentPaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public String getDeveloper() {
        return "ebg_dev";
    }

    @Override
    public String getBizCode() {
        // The same code is reported by AgentQueryPayImpl.
        return "ASYNBATCHMRCHAGENTTRNRQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("兴业银行代发其他（ASYNBATCHMRCHAGENTTRNRQ）", "AgentPaymentImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Shares its URI with the query service.
        factory.setUri("/online/FOX4Securities");
    }

    @Override
    public int getBatchSize() {
        // At most 200 payments go into one request; AgentQueryPayImpl queries with the same size.
        return 200;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // The query service used for payments this class sent.
        return AgentQueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // isAgentPay is called unqualified, so it comes from the inherited class, not from this
        // one.
        return isAgentPay(paymentInfo);
    }

    @Override
    public String pack(BankPayRequest request) {
        // The packer receives the whole batch as an array and returns the message as a string.
        return new PayPacker().packPay(request.getPaymentInfoAsArray());
    }

    /**
     * The parser sets each payment's state in place; the response wraps the same list.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        new Parser().parsePay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
