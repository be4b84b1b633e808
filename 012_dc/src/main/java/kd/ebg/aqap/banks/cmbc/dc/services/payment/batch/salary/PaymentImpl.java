/*
 * Batch salary and reimbursement payment service. It tells the framework which payments belong to
 * this service, how many go into one batch, and which query class follows up. Packing and parsing
 * are handed to PayPacker and PayParser, and requests go to the URL from Packer.getURL.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salary;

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

/**
 * 批量代发代报销
 */
public class PaymentImpl extends AbstractPayImpl {

    public PaymentImpl() throws EBServiceException {

    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        String Uri = Packer.getURL();
        factory.setUri(Uri);
    }

    @Override
    public int getBatchSize() {
        // Up to 1000 payments are sent in one batch request.
        return 1000;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Results of submitted batches are looked up through QueryPayImpl.
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "payment.batch.salary";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量代发代报销",
                "PaymentImpl_2", "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    /**
     * Accepts salary payments under subBizType "pay_for_salary" or "pay", and reimbursements under
     * "pay_for_salary" only. The payee must be at the same bank and the payer account must not be
     * a company sub-account. Reimbursements must also pass is2Merge.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        String subBizType = paymentInfo.getSubBizType();
        if ("pay_for_salary".equalsIgnoreCase(subBizType)) {
            // The individual flag is set as soon as the subtype matches, even if the method then
            // returns false.
            paymentInfo.setIndividual(true);
            if (UseConvertor.isSalary(paymentInfo)) {
                return paymentInfo.is2SameBank() && !BankBusinessConfig.isCompanySubAc(paymentInfo.getAccNo());// 同行且付款账户不是公司子账户
            } else if (UseConvertor.isReim(paymentInfo)) {
                return paymentInfo.is2SameBank() && !BankBusinessConfig.isCompanySubAc(paymentInfo.getAccNo()) && paymentInfo.is2Merge();
            }
        }
        // A "pay_for_salary" payment that is neither salary nor reimbursement also reaches this
        // test, and it returns false because the subtype is not "pay".
        if ("pay".equalsIgnoreCase(subBizType) && UseConvertor.isSalary(paymentInfo)) {
            paymentInfo.setIndividual(true);
            return paymentInfo.is2SameBank() && !BankBusinessConfig.isCompanySubAc(paymentInfo.getAccNo());
        }

        return false;
    }

    @Override
    public String pack(BankPayRequest request) {
        return PayPacker.packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return PayParser.parsePay(request.getPaymentInfoAsArray(),responseStr);
    }
}
