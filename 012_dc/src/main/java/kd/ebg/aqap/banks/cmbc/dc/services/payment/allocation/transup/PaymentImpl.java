/*
 * Plugs the EnXfer collection transfer into the payment framework. match picks payments of
 * sub-type pay_for_capital_allocation. pack and parse hand the request's payments to this
 * package's PayPacker and PayParser. configFactory points the connection at Packer.getURL(), and
 * QueryPayImpl is named as the status query for these payments.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.allocation.transup;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.AcntHelp;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

//集团公司主动收款交易(EnXfer)
public class PaymentImpl extends AbstractPayImpl {

    public PaymentImpl() throws EBServiceException {
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Packer.getURL());
    }

    /**
     * A batch size of one keeps each request to one payment, which PayPacker requires because it
     * throws on more.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    public String getDeveloper() {
        return "demo_dev";
    }

    public String getBizCode() {
        return "payment.allocation.transup";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("集团公司主动收款交易(EnXfer)", "PaymentImpl_0", "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        //付款
        if ("pay_for_capital_allocation".equals(paymentInfo.getSubBizType())) {
            AcntHelp.checkAccCity(paymentInfo);
            paymentInfo.setIndividual(false);
            return UseConvertor.isTransUp(paymentInfo);
        }
        return false;

    }

    public String pack(BankPayRequest request) {
        return PayPacker.packPay(request.getPaymentInfoAsArray());
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return PayParser.parsePay(request.getPaymentInfoAsArray(), responseStr);
    }

}
