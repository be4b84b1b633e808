/*
 * Routes ordinary "pay" payments into the batchXfer interface. match picks payments in two cases:
 * cross-bank payments to individuals, and payments to non-individuals. Both depend on
 * configuration flags and give each payment a package key by payer account. pack and parse hand
 * the package to this package's PayPacker and PayParser, and QueryPayImpl checks status.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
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

public class PaymentImpl extends AbstractPayImpl {

    public PaymentImpl() throws EBServiceException {
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Packer.getURL());
    }

    public int getBatchSize() {
        // Up to 1000 payments go into one batchXfer file.
        return 1000;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    public String getDeveloper() {
        return "demo_dev";
    }

    public String getBizCode() {
        return "payment.batch";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("批量付款(batchXfer)", "PaymentImpl_1", "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        //跨行对私付款
        if ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && !UseConvertor.isSalary(paymentInfo)
                && !UseConvertor.isTransfer(paymentInfo) && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo())
                && paymentInfo.is2Individual() && !BankBusinessConfig.isUseOnlinePay() && !paymentInfo.is2SameBank() &&
                BankBusinessConfig.isDiffBankIndividual2Batch()) {
            //按付款账号分包
            paymentInfo.setPackageKey("accNo=" + paymentInfo.getAccNo());
            return true;
        }
        // In the non-individual branch, the city check, setIndividual(false) and the package key
        // all happen before the config test. They therefore apply even when the return is false.
        if ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && !UseConvertor.isSalary(paymentInfo)
                && !UseConvertor.isTransfer(paymentInfo) && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo())
                && !paymentInfo.is2Individual()) {
            AcntHelp.checkAccCity(paymentInfo);
            paymentInfo.setIndividual(false);
            //按付款账号分包
            paymentInfo.setPackageKey("accNo=" + paymentInfo.getAccNo());
            return !BankBusinessConfig.isUseOnlinePay() && BankBusinessConfig.isCompany2Batch();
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
