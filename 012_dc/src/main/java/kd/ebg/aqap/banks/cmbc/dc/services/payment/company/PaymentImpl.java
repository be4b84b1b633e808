/*
 * Plugs single company transfers into the payment framework. match decides which payments this
 * class takes, pack and parse hand off to PayPacker and PayParser, and QueryPayImpl is the default
 * way to query their results. Connections go to the address from Packer.getURL.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.AcntHelp;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class PaymentImpl extends AbstractPayImpl implements INativeLinkPayable {
    public PaymentImpl() throws EBServiceException {
    }

    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Packer.getURL());
    }

    public int getBatchSize() {
        // One payment per request, which PayPacker and PayParser rely on by reading only index 0.
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    public String getDeveloper() {
        return "dev_user";
    }

    public String getBizCode() {
        return "payment.company";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("转账交易(Xfer)", "PaymentImpl_4", "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    /**
     * Accepts two cases, comparing subBizType without regard to case. Capital-allocation payments,
     * and "pay" payments that UseConvertor treats as transfers, always match after the
     * account-city check. Other "pay" payments match only if they are not salary, not from a
     * virtual account and not to an individual, and only while both the online-pay and
     * company-to-batch settings are off; e.g. a plain "pay" with online pay on returns false.
     */
    public boolean match(PaymentInfo paymentInfo) {
        if (!"pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType()) && (!"pay".equalsIgnoreCase(paymentInfo.getSubBizType()) || !UseConvertor.isTransfer(paymentInfo))) {
            if ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && !UseConvertor.isSalary(paymentInfo) && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo()) && !paymentInfo.is2Individual()) {
                AcntHelp.checkAccCity(paymentInfo);
                paymentInfo.setIndividual(false);
                // These changes are made before the configuration check, so a payment rejected by
                // it still carries its package key and individual flag.
                paymentInfo.setPackageKey("accNo=" + paymentInfo.getAccNo());
                return !BankBusinessConfig.isUseOnlinePay() && !BankBusinessConfig.isCompany2Batch();
            } else {
                return false;
            }
        } else {
            AcntHelp.checkAccCity(paymentInfo);
            paymentInfo.setIndividual(false);
            return true;
        }
    }

    public String pack(BankPayRequest request) {
        return PayPacker.packPay(request.getPaymentInfoAsArray());
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return PayParser.parsePay(request.getPaymentInfoAsArray(), responseStr);
    }
}
