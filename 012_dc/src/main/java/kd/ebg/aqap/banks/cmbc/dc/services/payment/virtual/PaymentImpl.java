/*
 * Adds single payments from virtual accounts to the pay framework. match takes "pay" items that
 * are neither salary nor transfer and whose payer is a virtual account. pack and parse use
 * PayPacker and PayParser in this package, and configFactory runs the parent setup before setting
 * Packer's URL. defaultQueryClass and getBizCode both return null.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.virtual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 虚拟账户对外付款单笔
 */
public class PaymentImpl extends AbstractPayImpl {

    @Override
    public int getBatchSize() {
        // One payment per batch, because the packer reads only element 0.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "ebg_developer";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("虚账户对外付款单笔", "PaymentImpl_10",
                "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Complements the online PaymentImpl, which requires a non-virtual payer; unlike it, this
        // check ignores the online-pay setting and the payee type.
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType())
                && !UseConvertor.isSalary(paymentInfo)
                && !UseConvertor.isTransfer(paymentInfo)
                && BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo());
    }

    @Override
    public String pack(BankPayRequest request) {
        return PayPacker.packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return PayParser.parsePay(request.getPaymentInfoAsArray(), responseStr);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The parent configuration runs first, so the URI set on the next line replaces any URI it
        // set.
        super.configFactory(factory);
        factory.setUri(Packer.getURL());
    }
}
