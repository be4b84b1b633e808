/*
 * Chooses which payment implementation handles a payment, based on its sub-business type, its
 * payment use and bank configuration switches. appendData runs the choice in getBusiImplInfo and
 * copies the names and package key it returns onto the payment. The salary and capital allocation
 * choices serve both their own sub-types and plain payments whose use marks them as salary or
 * transfer, and both choices set the payment's to-individual flag. Nothing is sent from here:
 * doBiz returns null and match accepts every payment.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.citic.dc.services.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.company.CompanyImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.income.IncomePayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.individual.IndividualPaymentImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.individual.SinglePaymentImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.innerpay.InnerPayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.intelligentpay.IntelligentPayImpl;
import kd.ebg.aqap.banks.citic.dc.services.payment.salary.newimpl.SalaryImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl implements IPretreat {
    public PretreatmentImpl() {
    }

    /**
     * The query implementation name is copied as the BusiImplInfo holds it, since getBusiImplInfo
     * sets only the implementation name and package key.
     */
    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        //查询结果的实现SPI
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        //报文设置SPI
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();

        // The package key is carried over from the payment unchanged.
        StringBuilder packageKey = new StringBuilder();
        packageKey.append(paymentInfo.getPackageKey());
        String subBizType = paymentInfo.getSubBizType();
        // Each known sub-type sets the implementation name; an unknown sub-type throws before the
        // package key is set.
        if ("income".equals(subBizType)) {
            busiImplInfo.setImplName(IncomePayImpl.class.getName());
        } else if ("pay_for_salary".equals(subBizType)) {
            setSubBizType4Salary(paymentInfo, busiImplInfo);
        } else if ("pay_for_capital_allocation".equals(subBizType)) {
            setSubBizType4CapitalAllocation(paymentInfo, busiImplInfo);
        } else if ("pay".equals(subBizType)) {
            // For plain payments the checks run in order: salary use, transfer use, the
            // all-transfer switch, then individual versus company payee. The first check that
            // applies wins.
            if (UseConvertor.isSalary(paymentInfo)) {
                setSubBizType4Salary(paymentInfo, busiImplInfo);
            } else if (UseConvertor.isTransfer(paymentInfo)) {
                setSubBizType4CapitalAllocation(paymentInfo, busiImplInfo);
            } else if (BankBusinessConfig.isAllTransfer()) {
                busiImplInfo.setImplName(IntelligentPayImpl.class.getName());
            } else {
                // Payments to individuals at another bank go through company transfer; at the same
                // bank, a config switch picks single or batch individual payment. This branch
                // leaves the to-individual flag as it was.
                if (paymentInfo.is2Individual()) {
                    if (!paymentInfo.is2SameBank()) {
                        busiImplInfo.setImplName(CompanyImpl.class.getName());
                    } else {
                        if (isIndividualSinglePay()) {
                            busiImplInfo.setImplName(SinglePaymentImpl.class.getName());
                        } else {
                            busiImplInfo.setImplName(IndividualPaymentImpl.class.getName());
                        }
                    }
                } else {
                    // Company payees are marked as not individual before the choice between
                    // internal and company transfer.
                    paymentInfo.setToIndividual("false");
                    //收款账号匹配配置的单位账号且为同一银行时走内部转账
                    if (BankBusinessConfig.isMatchCompanyAcc(paymentInfo.getIncomeAccNo())
                            && paymentInfo.is2SameBank()
                    ) {
                        busiImplInfo.setImplName(InnerPayImpl.class.getName());
                    } else {
                        busiImplInfo.setImplName(CompanyImpl.class.getName());
                    }
                }
            }
        } else if ("pay_for_linkpay".equals(subBizType)) {
            // Link payments keep a null implementation name unless the switch routes them to
            // company transfer.
            busiImplInfo.setImplName(null);
            if (BankBusinessConfig.islinkpayToCompanyPay()) {

                busiImplInfo.setImplName(CompanyImpl.class.getName());
            }
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确.", "PretreatmentImpl_2", "ebg-aqap-banks-citic-dc", new Object[0]), subBizType));
        }

        busiImplInfo.setPackageKey(packageKey.toString());

        return busiImplInfo;
    }

    /**
     * Salary payments are marked as going to individuals. One switch sends them through individual
     * payment and another through the newimpl SalaryImpl; otherwise the SalaryImpl in the salary
     * package itself is used.
     */
    private void setSubBizType4Salary(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) {
        paymentInfo.setToIndividual("true");
        if (BankBusinessConfig.isSalaryPayToOther()) {//工资发放等同于个人支付
            busiImplInfo.setImplName(IndividualPaymentImpl.class.getName());
        } else if (BankBusinessConfig.isSalaryPayToUnionPay()) {
            busiImplInfo.setImplName(SalaryImpl.class.getName());
        } else {
            busiImplInfo.setImplName(kd.ebg.aqap.banks.citic.dc.services.payment.salary.SalaryImpl.class.getName());
        }
    }

    /**
     * Allocations are marked as not going to individuals. The setting is compared as text:
     * allTransfer selects intelligent payment, true selects company transfer, and any other value,
     * including null, falls back to allocation payment.
     */
    private void setSubBizType4CapitalAllocation(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) {
        paymentInfo.setToIndividual("false");
        if ("allTransfer".equals(BankBusinessConfig.isAllocationToPayment())) { //全部走智能支付
            busiImplInfo.setImplName(IntelligentPayImpl.class.getName());
        } else if ("true".equals(BankBusinessConfig.isAllocationToPayment())) { //资金调拨走单位转账
            busiImplInfo.setImplName(CompanyImpl.class.getName());
        } else {
            busiImplInfo.setImplName(AllocationPayImpl.class.getName());
        }
    }

    private boolean isIndividualSinglePay() {
        return BankBusinessConfig.isIndividualSinglePay();
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "Pretreatment";
    }

    @Override
    public String getBizDesc() {
        return "Pretreatment";
    }

    /**
     * Accepts every payment, so this pretreatment applies regardless of type.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }


}
