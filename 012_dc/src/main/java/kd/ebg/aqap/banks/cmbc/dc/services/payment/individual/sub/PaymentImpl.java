/*
 * Registers the single-payment reimbursement route for subsidiary accounts. match selects a
 * payment, pack and parse delegate to PayPacker and PayParser in this package, and QueryPayImpl is
 * named as the class that later checks status. Both calls are sent to the URL from Packer.getURL.
 * The batch size of 1 keeps each request to one payment.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.sub;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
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

    @Override
    public int getBatchSize() {
        // One payment per request, which PayPacker enforces by throwing on more.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev_one";
    }

    @Override
    public String getBizCode() {
        return "payment.individual.sub";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("单笔费用报销，仅子公司账号行内付款使用(CostReimbGroup)", "PaymentImpl_6", "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    /**
     * (1)subBizType为pay_for_salary即工资类     必须是子公司账号行内代发
     * (2)subBizType为pay转账  不支持批量 必须是子公司账号行内转账
     */

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        String subBizType = paymentInfo.getSubBizType();
        // The sub-business type is compared ignoring case, so "PAY_FOR_SALARY" also takes this
        // branch.
        if ("pay_for_salary".equalsIgnoreCase(subBizType)) {
            // setIndividual(true) runs before the bank and account checks, so the payment is
            // marked individual even when match then returns false.
            paymentInfo.setIndividual(true);
            // A salary payment is accepted only when it goes to the same bank and the payer is a
            // company subsidiary account, per BankBusinessConfig.
            return paymentInfo.is2SameBank() && BankBusinessConfig.isCompanySubAc(paymentInfo.getAccNo());
        } else if ("pay".equalsIgnoreCase(subBizType) && UseConvertor.isSalary(paymentInfo)) {
            // A plain "pay" that UseConvertor classes as salary is handled exactly like
            // pay_for_salary, including the side effect on the individual flag.
            paymentInfo.setIndividual(true);
            // Any other "pay" must pass every check below: it is not salary, not a transfer and
            // not from a virtual account. It goes to an individual, online pay is off in config,
            // it stays within the same bank and the payer is a subsidiary account.
            return paymentInfo.is2SameBank() && BankBusinessConfig.isCompanySubAc(paymentInfo.getAccNo());
        } else
            return "pay".equalsIgnoreCase(paymentInfo.getSubBizType())
                    && !UseConvertor.isSalary(paymentInfo)
                    && !UseConvertor.isTransfer(paymentInfo)
                    && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo())
                    && paymentInfo.is2Individual()
                    && !BankBusinessConfig.isUseOnlinePay()
                    && paymentInfo.is2SameBank()
                    && BankBusinessConfig.isCompanySubAc(paymentInfo.getAccNo());
    }


    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return PayPacker.packPay(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        return PayParser.parsePay(bankPayRequest.getPaymentInfoAsArray(), responseStr);
    }
}
