/*
 * Chooses which bank payment class handles each payment and writes that choice back onto the
 * PaymentInfo. appendData calls getBusiImplInfo, which branches first on the sub-business type and
 * then on payee flags (same bank, individual, merge), the total count and BankBusinessConfig
 * switches. Each private helper sets the implementation name and appends trace nodes that record
 * the decision path. Some branches also change the PaymentInfo itself, through the individual flag
 * and reversed4. A last check can swap in the Shanghai batch class over any earlier choice.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.inner.InnerPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.transfer.TransferPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.group.GroupPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.income.IncomePayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch.ShBatchPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

public class PretreatmentImpl implements IPretreat {
    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // pretreatPaymentInfo returns its argument unchanged, so routing works on the same object
        // the caller passed in.
        paymentInfo = pretreatPaymentInfo(paymentInfo);
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    private PaymentInfo pretreatPaymentInfo(PaymentInfo paymentInfo) throws EBServiceException {
        return paymentInfo;
    }

    /**
     * @see IPretreat
     */
    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        // The package key starts from the payment's own key, and only the salary sub-type extends
        // it. For example, key "K" with batch seq id 42 becomes "KBatchSeqId=42;".
        StringBuilder packageKey = new StringBuilder();
        packageKey.append(paymentInfo.getPackageKey());
        final String subBizType = paymentInfo.getSubBizType();
        // The sub-type is compared case-insensitively. A null sub-type matches no branch and ends
        // in the service exception below.
        if ("income".equalsIgnoreCase(subBizType)) {
            busiImplInfo.setImplName(IncomePayImpl.class.getName());
        } else if ("pay_for_salary".equalsIgnoreCase(subBizType)) {
            packageKey.append("BatchSeqId=").append(paymentInfo.getBatchSeqId())
                    .append(';');
            setSubBizType4Salary(paymentInfo, busiImplInfo);
        } else if ("pay_for_capital_allocation".equalsIgnoreCase(subBizType)) {
            setSubBizType4CapitalAllocation(paymentInfo, busiImplInfo);
        } else if ("pay".equalsIgnoreCase(subBizType)) {
            // Within plain "pay", a group account-pool transfer between the payer and payee
            // accounts is tested first, so it wins over the salary and transfer checks.
            if (BankBusinessConfig.isGroupAcntPoolTransfer(paymentInfo.getAccNo(), paymentInfo.getIncomeAccNo())) {
                busiImplInfo.setImplName(GroupPayImpl.class.getName());
                busiImplInfo.appendNode("isGroupAcntPoolTransfer()=true");
            } else if (UseConvertor.isSalary(paymentInfo)) {
                setSubBizType4Salary(paymentInfo, busiImplInfo);
                busiImplInfo.appendNode("isSalary()=true");
            } else if (UseConvertor.isTransfer(paymentInfo)) {
                setSubBizType4CapitalAllocation(paymentInfo, busiImplInfo);
                busiImplInfo.appendNode("isTransfer()=true");
            } else {
                // For an ordinary payment, an individual payee at the same bank takes the
                // individual path. An individual payee at another bank, and every corporate payee,
                // takes the company path.
                if (paymentInfo.is2Individual()) {
                    if (paymentInfo.is2SameBank()) {
                        set2NomalIndividualPay(paymentInfo, busiImplInfo);// 行内
                    } else {
                        set2NomalCompayPay(paymentInfo, busiImplInfo);
                    }
                    busiImplInfo.appendNode("is2SameBank=" + paymentInfo.is2SameBank());
                    busiImplInfo.appendNode("is2Individual=true");
                } else {
                    set2NomalCompayPay(paymentInfo, busiImplInfo);
                }
            }
        } else if ("pay_for_linkpay".equalsIgnoreCase(subBizType)) {
            // The name is cleared before the helpers set it. reversed4 is tagged
            // "linkpayToCompany" so that later processing reading that field can tell linked
            // payments apart.
            busiImplInfo.setImplName(null);
            if (paymentInfo.is2Individual()) {
                set2NomalIndividualPay(paymentInfo, busiImplInfo);
            } else {
                set2NomalCompayPay(paymentInfo, busiImplInfo);
            }
            busiImplInfo.appendNode("is2Individual=" + paymentInfo.is2Individual());
            paymentInfo.setReversed4("linkpayToCompany");
            //用到了 实体字段reversed4
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%1$s, 请检查该业务类型是否正确.",
                    "PretreatmentImpl_3", "ebg-aqap-banks-abc-dc", new Object[0]), subBizType));
        }
        // The Shanghai batch setting sends same-bank payments and salaries through SH04 instead.
        if (new ShBatchPayImpl().match(paymentInfo)) {
            // This runs after every branch above, so it replaces whatever class was chosen,
            // including IncomePayImpl.
            busiImplInfo.setImplName(ShBatchPayImpl.class.getName());
        }
        busiImplInfo.setPackageKey(packageKey.toString());
        busiImplInfo.appendNode("SubBizType=" + subBizType);
        busiImplInfo.appendNode(getMethodName());
        return busiImplInfo;
    }

    /**
     * For salary, a same-bank merged payment uses SalaryPayImpl and a same-bank unmerged one takes
     * the individual path. Another bank takes the company path. The individual flag is set to TRUE
     * afterwards in every case, even when the company path was chosen.
     */
    private void setSubBizType4Salary(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) throws EBServiceException {
        if (paymentInfo.is2SameBank()) {
            if (paymentInfo.is2Merge()) {
                busiImplInfo.setImplName(SalaryPayImpl.class.getName());
            } else {
                set2NomalIndividualPay(paymentInfo, busiImplInfo);
            }
            busiImplInfo.appendNode("is2Merge=" + paymentInfo.is2Merge());
        } else {
            set2NomalCompayPay(paymentInfo, busiImplInfo);
        }
        busiImplInfo.appendNode("is2SameBank=" + paymentInfo.is2SameBank());
        paymentInfo.setIndividual(Boolean.TRUE);
        busiImplInfo.appendNode(getMethodName());
    }

    private void set2NomalIndividualPay(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) throws EBServiceException {
        // Batch is used only when the total count is above 1 and isTrans2Batch is on. For example,
        // a count of 3 with the switch on goes to set2BatchPay, while a count of 1 gives
        // IndividualPayImpl whatever the switch says.
        if (paymentInfo.getTotalCount() > 1 && BankBusinessConfig.isTrans2Batch()) {
            set2BatchPay(paymentInfo, busiImplInfo);
        } else {
            busiImplInfo.setImplName(IndividualPayImpl.class.getName());
        }
        busiImplInfo.appendNode("isTrans2Batch()=" + BankBusinessConfig.isTrans2Batch() + "&TotalCount=" + paymentInfo.getTotalCount());
        busiImplInfo.appendNode(getMethodName());
    }

    /**
     * Batch split by bank: same-bank goes to InnerPayImpl, otherwise TransferPayImpl.
     */
    private void set2BatchPay(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) throws EBServiceException {
        if (paymentInfo.is2SameBank()) {
            busiImplInfo.setImplName(InnerPayImpl.class.getName());
        } else {
            busiImplInfo.setImplName(TransferPayImpl.class.getName());
        }
        busiImplInfo.appendNode("is2SameBank=" + paymentInfo.is2SameBank());
        busiImplInfo.appendNode(getMethodName());
    }

    private void set2NomalCompayPay(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) throws EBServiceException {
        // Same batch test as the individual path, but a single payment falls back to
        // CompanyPayImpl.
        if (paymentInfo.getTotalCount() > 1 && BankBusinessConfig.isTrans2Batch()) {
            set2BatchPay(paymentInfo, busiImplInfo);
        } else {
            busiImplInfo.setImplName(CompanyPayImpl.class.getName());
        }
        busiImplInfo.appendNode("isTrans2Batch()=" + BankBusinessConfig.isTrans2Batch() + "& TotalCount=" + paymentInfo.getTotalCount());
        busiImplInfo.appendNode(getMethodName());
    }

    /**
     * 针对划拨的处理
     */
    private void setSubBizType4CapitalAllocation(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) throws EBServiceException {
        // With allocation-through-corporate-pay on, the same bank is ignored: individual payees
        // use IndividualPayImpl and all others use CompanyPayImpl, with reversed4 tagged. With it
        // off, the individual flag is forced to FALSE and only a same-bank allocation uses the
        // CFRT00 class AllocationPayImpl.
        if (BankBusinessConfig.isAllocationToCompanyPay()) { //当调拨是否走对公为 是
            if (paymentInfo.is2Individual()) {
                paymentInfo.setIndividual(Boolean.TRUE);
                busiImplInfo.setImplName(IndividualPayImpl.class.getName());
            } else {
                busiImplInfo.setImplName(CompanyPayImpl.class.getName());
            }
            busiImplInfo.appendNode("is2Individual=" + paymentInfo.is2Individual());
            paymentInfo.setReversed4("AllocationToCompany");
            //用到了 实体字段reversed4
        } else {
            paymentInfo.setIndividual(Boolean.FALSE);
            if (paymentInfo.is2SameBank()) {
                busiImplInfo.setImplName(AllocationPayImpl.class.getName());
            } else {
                busiImplInfo.setImplName(CompanyPayImpl.class.getName());
            }
            busiImplInfo.appendNode("is2SameBank=" + paymentInfo.is2SameBank());
        }
        busiImplInfo.appendNode("isAllocationToCompanyPay()=" + BankBusinessConfig.isAllocationToCompanyPay());
        busiImplInfo.appendNode(getMethodName());
    }

    /**
     * 不使用，返回null
     */
    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "dev_a";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("农行付款路由", "PretreatmentImpl_2", "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // 任何paymentInfo都能match
        return true;
    }
}
