package kd.ebg.aqap.banks.cib.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.payment.allocation.AllocationPaymentImpl;
import kd.ebg.aqap.banks.cib.dc.services.payment.allocation.PayParser;
import kd.ebg.aqap.banks.cib.dc.services.payment.company.Pay_Company_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 对公、对私支付及资金划拨的结果查询: the payment's own message (XFERTRNRQ, or XPMTTRNRQ for an
 * allocation) is sent again with only its TRNUID, and the reply, laid out as the payment's reply,
 * goes through that payment's parser.
 */
public class QueryPay_Public_Impl extends AbstractQueryPayImpl implements IQueryPay {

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
        return ResManager.loadKDString("兴业银行对公、对私支付及资金划拨结果查询", "QueryPay_Public_Impl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The query goes to the same path as the payments.
        factory.setUri("/online/FOX4Securities");
    }

    /**
     * One payment per query, as the payments were sent one at a time.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        // Only the first payment is packed; getBatchSize of 1 keeps each request to one payment.
        PaymentInfo paymentInfo = request.getPaymentInfoAsArray()[0];
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        // The element has to be the one the payment was sent in. Both pack and parse decide it
        // with AllocationPaymentImpl.match, so that rule and this choice move together.
        Element trnrq = JDomUtils.addChild(msgsv, isAllocation(paymentInfo) ? "XPMTTRNRQ" : "XFERTRNRQ");
        // The payment was sent with its bank detail sequence id as TRNUID.
        JDomUtils.addChild(trnrq, "TRNUID", paymentInfo.getBankDetailSeqId());
        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // The reply is read with the parser of the service that sent the payment, chosen by the
        // same rule as in pack.
        if (isAllocation(paymentInfos[0])) {
            new PayParser().parsePay(paymentInfos, responseStr);
        } else {
            new Pay_Company_Parser().parsePay(paymentInfos, responseStr);
        }
        // The parsers return nothing; the states they set are read back through the request's
        // payments.
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    /**
     * Whether the payment went out through the allocation service (XPMTTRNRQ), by that service's
     * own rule.
     */
    private boolean isAllocation(PaymentInfo paymentInfo) {
        // A new AllocationPaymentImpl is built on every call, and only its match rule is used.
        return new AllocationPaymentImpl().match(paymentInfo);
    }
}
