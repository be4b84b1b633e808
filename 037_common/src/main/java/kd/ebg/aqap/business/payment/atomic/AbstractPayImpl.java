package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.AbstractBizImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Base of the pay services: doBiz (run by pay) sends the package and returns the payments with
 * the states parse set on them. The is... checks read the payment's sub-business type, for the
 * services' match.
 */
public abstract class AbstractPayImpl extends AbstractBizImpl<BankPayRequest, EBBankPayResponse> implements IPay {

    /**
     * A single payment ("pay") to a company.
     */
    public boolean isCompany(PaymentInfo paymentInfo) {
        // A payment to an individual under "pay" answers false to every check in this class.
        return isSubBizType(paymentInfo, "pay") && !paymentInfo.is2Individual();
    }

    public boolean isSalary(PaymentInfo paymentInfo) {
        return isSubBizType(paymentInfo, "pay_for_salary");
    }

    public boolean isIncome(PaymentInfo paymentInfo) {
        return isSubBizType(paymentInfo, "income");
    }

    public boolean isAllocation(PaymentInfo paymentInfo) {
        return isSubBizType(paymentInfo, "pay_for_capital_allocation");
    }

    public boolean isLinkPay(PaymentInfo paymentInfo) {
        return isSubBizType(paymentInfo, "pay_for_linkpay");
    }

    public boolean isAgentPay(PaymentInfo paymentInfo) {
        return isSubBizType(paymentInfo, "pay_for_agentpay");
    }

    private static boolean isSubBizType(PaymentInfo paymentInfo, String subBizType) {
        // The comparison ignores case. A null sub-business type matches nothing, because the
        // literal is the receiver of equalsIgnoreCase.
        return subBizType.equalsIgnoreCase(paymentInfo.getSubBizType());
    }
}
