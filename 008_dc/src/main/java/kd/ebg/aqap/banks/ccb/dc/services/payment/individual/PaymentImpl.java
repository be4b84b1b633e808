/*
 * Registers the 6W1303 single payment as a payment implementation that handles one payment per
 * request and uses QueryPaymentImpl as its default status query. match decides which payments it
 * accepts. On acceptance it rewrites the use code, and for salary cases it also marks the payment
 * individual. pack and parse delegate to PayPacker and PayParser over the request's payments.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.dc.services.payment.CCBUseConvertor;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class PaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // A batch size of one matches PayPacker, which rejects more than one payment.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPaymentImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "6w1303";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私付款:单笔代发代扣交易(6W1303交易)",
                "PaymentImpl_0", "ebg-aqap-banks-ccb-dc");
    }

    /**
     * 匹配条件：1.非合并、非批量的代发工资；2.非工资、非转账的对私付款（未配置对私转对公或批量对私）
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {

        String subBizType = paymentInfo.getSubBizType();
        // Salary subtype: accepted unless merged or batch individual pay is configured, and
        // isBatchSalaryPay already covers the merge flag.
        if ("pay_for_salary".equalsIgnoreCase(subBizType)
                && !isBatchSalaryPay(paymentInfo)
                && !paymentInfo.is2Merge()) {
            CCBUseConvertor.transformUseCode4Individual(paymentInfo);
            paymentInfo.setIndividual(true);
            return true;
        } else if ("pay".equalsIgnoreCase(subBizType)) {
            // Generic pay subtype that the use code marks as salary: the same batch and merge
            // exclusion applies.
            if (UseConvertor.isSalary(paymentInfo)
                    && !isBatchSalaryPay(paymentInfo)
            ) {
                CCBUseConvertor.transformUseCode4Individual(paymentInfo);
                paymentInfo.setIndividual(true);
                return true;
            } else if (!UseConvertor.isSalary(paymentInfo)
                    && !UseConvertor.isTransfer(paymentInfo)
                    && paymentInfo.is2Individual()
                    && !BankBusinessConfig.isIndividualToCompany()
                    && !BankBusinessConfig.isBatchIndividualPay()) {

                // Non-salary, non-transfer payments to individuals are accepted only when neither
                // individual-to-company nor batch individual pay is configured, and this branch
                // does not set the individual flag.
                CCBUseConvertor.transformUseCode4Individual(paymentInfo);
                return true;
            }
        }
        // Any other subtype is rejected without changing the payment.
        return false;
    }

    /**
     * Returns true when the payment is merged or batch individual pay is configured; if reading
     * that setting throws, the setting counts as off and only the merge flag decides.
     */
    public boolean isBatchSalaryPay(PaymentInfo paymentInfo) {
        boolean chooseBatch = false;
        try {
            chooseBatch = BankBusinessConfig.isBatchIndividualPay();
        } catch (EBServiceException e) {
        }
        return paymentInfo.is2Merge()
                ||
                chooseBatch;
    }

    @Override
    public String pack(BankPayRequest request) {
        return new PayPacker().packPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, final String responseStr) {
        // The response returned wraps the request's own payment list after parsePay has run on it.
        new PayParser().parsePay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
