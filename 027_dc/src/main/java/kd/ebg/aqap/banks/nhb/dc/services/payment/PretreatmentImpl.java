/*
 * Chooses the bank-specific payment implementation for each payment and gives it a grouping key,
 * working only on the fields of the PaymentInfo passed in. appendData builds the key from the
 * payer account, same-bank flag and urgency flag. It then sets the implementation class name
 * according to the sub business type. Salary payments are marked as to an individual and go to
 * SalaryPaymentImpl. Capital allocation and ordinary company payments go to InnerBankPaymentImpl
 * or OuterBankPaymentImpl depending on whether the payee is in the same bank.
 */
package kd.ebg.aqap.banks.nhb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nhb.dc.services.payment.company.inner.InnerBankPaymentImpl;
import kd.ebg.aqap.banks.nhb.dc.services.payment.company.outer.OuterBankPaymentImpl;
import kd.ebg.aqap.banks.nhb.dc.services.payment.salary.SalaryPaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl implements IPretreat {
    @Override
    public void appendData(PaymentInfo info) {
        // The key has the form accNo=<account>;sameBank=<flag>;urgent=<flag>, for example
        // accNo=6001;sameBank=true;urgent=false.
        StringBuilder packageKey = new StringBuilder();
        packageKey.append("accNo=").append(info.getAccNo());
        packageKey.append(";");
        packageKey.append("sameBank=").append(info.is2SameBank());
        packageKey.append(";");
        packageKey.append("urgent=").append(info.is2Urgent());

        // The sub business type is compared with fixed strings, so a null type fails every branch
        // and reaches the exception.
        if ("pay_for_capital_allocation".equals(info.getSubBizType())) {
            setSubBizType4CapitalAllocation(info);
        } else if ("pay_for_salary".equals(info.getSubBizType())) {
            setSubBizType4Salary(info);
        } else if ("pay_for_linkpay".equals(info.getSubBizType())) {
            // A link payment gets no implementation class from here; its class name is cleared
            // rather than left as it was.
            info.setImplClassName(null);
        } else if ("pay".equals(info.getSubBizType())) {
            // The salary check runs before the transfer check, so a payment that both UseConvertor
            // checks accept is routed as salary.
            if (UseConvertor.isSalary(info)) {
                setSubBizType4Salary(info);
            } else if (UseConvertor.isTransfer(info)) {
                setSubBizType4CapitalAllocation(info);
            } else {
                // Both branches route through the same-bank test, so individual and company payees
                // end up with the same implementation class.
                if (info.is2Individual()) {
                    setSubBizType4Company(info);
                } else {
                    setSubBizType4Company(info);
                }
            }
        } else {
            // An unknown type throws before the package key is stored, so the payment is left
            // without a key.
            throw EBExceiptionUtil.serviceException(String.format(
                            ResManager.loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确.",
                                    "PretreatmentImpl_3",
                                    "ebg-aqap-banks-nhb-dc", new Object[0]),
                    info.getSubBizType()));
        }
        // This is reached only for recognized types, after the implementation class has been
        // chosen.
        info.setPackageKey(packageKey.toString());
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        return null;
    }

    /**
     * Same-bank payees use the inner transfer message and all others use the outer one.
     */
    private void setSubBizType4Company(PaymentInfo paymentInfo) {
        if (paymentInfo.is2SameBank()) {
            paymentInfo.setImplClassName(InnerBankPaymentImpl.class.getName());
        } else {
            paymentInfo.setImplClassName(OuterBankPaymentImpl.class.getName());
        }
    }

    /**
     * The individual flag is set as the string "true", not a boolean.
     */
    private void setSubBizType4Salary(PaymentInfo paymentInfo) {
        paymentInfo.setToIndividual("true");
        paymentInfo.setImplClassName(SalaryPaymentImpl.class.getName());
    }

    /**
     * Capital allocation is forced to a non-individual payee and then follows the same inner or
     * outer routing as company payments.
     */
    private void setSubBizType4CapitalAllocation(PaymentInfo paymentInfo) {
        paymentInfo.setToIndividual("false");
        setSubBizType4Company(paymentInfo);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public String getBankDesc() {
        return ResManager.loadKDString("南海农商行付款路由", "PretreatmentImpl_2", "ebg-aqap-banks-nhb-dc", new Object[0]);
    }
}
