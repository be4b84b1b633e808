/*
 * Registers the native linked-payment route (topXfer). match picks payments, PayPacker builds the
 * request, PayParser reads the reply, and this package's QueryPayImpl syncs the status later. Each
 * call goes to Packer.getURL, one payment at a time.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.link;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.AcntHelp;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class PaymentImpl extends AbstractPayImpl implements INativeLinkPayable {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Resolves to this package's QueryPayImpl, which sends qryXfer.
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return PayPacker.packPay(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        return PayParser.parsePay(bankPayRequest.getPaymentInfoAsArray(), response);
    }

    @Override
    public String getDeveloper() {
        return "dev_two";
    }

    @Override
    public String getBizCode() {
        return "topXfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("联动支付", "PaymentImpl_7", "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {

        //原生联动支付的方法
        if (("pay_for_linkpay".equalsIgnoreCase(paymentInfo.getSubBizType())) &&
                (BankBusinessConfig.islinkpayToCompanyPay())) {
            // AcntHelp.checkAccCity runs only once the payment has matched, before the packer
            // reads the account cities.
            AcntHelp.checkAccCity(paymentInfo);
            return true;
        }
        // Any other sub-business type, or a matching type while islinkpayToCompanyPay is off,
        // leaves the payment to other routes.
        return false;
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        connectionFactory.setUri(Packer.getURL());
    }
}
