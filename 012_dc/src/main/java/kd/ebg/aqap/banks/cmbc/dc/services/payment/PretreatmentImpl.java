/*
 * Picks the bank-specific payment implementation class for each payment from its sub-business
 * type, payee attributes and bank configuration switches, and adjusts the payment on the way.
 * getBusiImplInfo dispatches on the sub-business type, and hands "pay" and "pay_for_salary" to
 * helpers that run a fixed sequence of independent rule checks. Each matching rule overwrites the
 * implementation name, so the last matching rule wins. Rules also set the individual flag and the
 * package key, and run the account-city check. appendData runs the selection and copies the chosen
 * names onto the payment.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.AcntHelp;
import kd.ebg.aqap.banks.cmbc.dc.services.payment.allocation.transup.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

public class PretreatmentImpl implements IPretreat
{

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo)
    {

        BusiImplInfo busiImplInfo = new BusiImplInfo();
        String subBizType = paymentInfo.getSubBizType();
        // Clears any implementation name already on the payment before a new one is chosen, so a
        // stale value cannot survive a re-run.
        paymentInfo.setImplClassName(null);
        // Only this comparison is case-sensitive; the later branches use equalsIgnoreCase.
        if (subBizType.equals("pay_for_capital_allocation")) {//资金归集
            AcntHelp.checkAccCity(paymentInfo);
            paymentInfo.setIndividual(false);
            // Capital allocation is always treated as a company payment; the transfer-up case goes
            // to the allocation PaymentImpl, and every other case goes to the company PaymentImpl.
            if (UseConvertor.isTransUp(paymentInfo)){
                busiImplInfo.setImplName(PaymentImpl.class.getName());
            } else {
                //对公付款
                busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.company.PaymentImpl.class.getName());
            }
        } else if ("pay_for_salary".equalsIgnoreCase( subBizType)) {//工资代发
            // The individual flag is set before the salary helper runs; that helper never resets
            // it.
            paymentInfo.setIndividual(true);
            setSubBizType4Salary(paymentInfo, busiImplInfo);
        } else if ("pay_for_linkpay".equalsIgnoreCase( subBizType)) {
            //个性化  直联
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.company.PaymentImpl.class.getName());
        } else if ("pay".equalsIgnoreCase( subBizType)) {
            setSubBizType4Pay(paymentInfo, busiImplInfo);
        } else {
            // Any other sub-business type stops processing with a service exception whose message
            // includes the type.
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确.", "PretreatmentImpl_2",
                            "ebg-aqap-banks-cmbc-dc", new Object[0]), subBizType));
        }
        // If no rule in the helpers matches, the implementation name stays unset.
        return busiImplInfo;
    }

    /**
     * Rules run top to bottom and each may replace the name set before it. Example: a company,
     * non-salary, non-transfer, non-virtual payment with online pay off and company-to-batch on
     * gets batch.PaymentImpl at the company-batch rule. The company-single rule then skips its
     * assignment because company-to-batch is on, and the final company rule skips because online
     * pay is off, so batch.PaymentImpl is kept.
     */
    private void setSubBizType4Pay(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo)
            throws EBServiceException
    {
        //同行工资代发——批量代发
        if (UseConvertor.isSalary(paymentInfo)) {
            paymentInfo.setIndividual(true);
            // Same-bank salary from a non-sub-account goes to batch salary; the next rule may
            // still replace it with the new salary interface.
            if (paymentInfo.is2SameBank() && !BankBusinessConfig.isCompanySubAc( paymentInfo.getAccNo())) {
                busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salary.PaymentImpl.class.getName());
            }
        }
        // Salary and reimbursement both switch to the new interface when that configuration is on,
        // unless the account is a company sub-account.
        if ((UseConvertor.isSalary(paymentInfo) || UseConvertor.isReim(paymentInfo))
                && !BankBusinessConfig.isCompanySubAc( paymentInfo.getAccNo()) && BankBusinessConfig
                .isSalary2NewInterface()) {
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salarynew.PaymentImpl.class.getName());
        }
        //跨行对私批量付款
        if (!UseConvertor.isSalary(paymentInfo) && !UseConvertor.isTransfer(paymentInfo)
                && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo()) && paymentInfo.is2Individual() && !BankBusinessConfig
                .isUseOnlinePay() && !paymentInfo.is2SameBank() && BankBusinessConfig.isDiffBankIndividual2Batch()){
            // The package key is built from the account number, e.g. "accNo=" followed by that
            // number.
            paymentInfo.setPackageKey("accNo=" + paymentInfo.getAccNo());// 对私批量
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.PaymentImpl.class.getName());
        }
        //对公批量付款
        if (!UseConvertor.isSalary(paymentInfo) && !UseConvertor.isTransfer(paymentInfo)
                && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo()) && !paymentInfo.is2Individual())
        {
            AcntHelp.checkAccCity(paymentInfo);
            paymentInfo.setIndividual(false);
            paymentInfo.setPackageKey("accNo=" + paymentInfo.getAccNo());// 对公批量
            // The package key is set even when the batch implementation is not chosen here.
            if (!BankBusinessConfig.isUseOnlinePay() && BankBusinessConfig.isCompany2Batch()) {
                busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.PaymentImpl.class.getName());
            }
        }
        // A transfer needs the account-city check and is marked non-individual whether the payee
        // is a company or a person.
        if (UseConvertor.isTransfer(paymentInfo)){
            AcntHelp.checkAccCity(paymentInfo); // 公有/私有的转账需要校验
            paymentInfo.setIndividual(false);
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.company.PaymentImpl.class.getName());
        }
        //对公单笔付款
        if (!UseConvertor.isSalary(paymentInfo) && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo())
                && !paymentInfo.is2Individual())
        {
            AcntHelp.checkAccCity(paymentInfo);
            paymentInfo.setIndividual(false);
            paymentInfo.setPackageKey("accNo=" + paymentInfo.getAccNo());// 对公单笔
            // The company single class is chosen only when neither online pay nor company batching
            // is on; otherwise the earlier assignment stays.
            if (!BankBusinessConfig.isUseOnlinePay() && !BankBusinessConfig.isCompany2Batch()) {
                //不走网银实时，不走公户合并批量，打包按单笔，赋值对公单笔实现类
                busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.company.PaymentImpl.class.getName());
            }
        }
        //同行对私单笔付款
        if (!UseConvertor.isSalary(paymentInfo) && !UseConvertor.isTransfer(paymentInfo)
                && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo()) && paymentInfo.is2Individual()
                && !BankBusinessConfig.isUseOnlinePay() && paymentInfo.is2SameBank())
        {
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.inner.PaymentImpl.class
                    .getName());
        }
        //工资代发
        if (UseConvertor.isSalary(paymentInfo))
        {
            paymentInfo.setIndividual(true);
            if (!paymentInfo.is2SameBank())
            {
                busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.PaymentImpl.class
                        .getName());
            } else if (BankBusinessConfig.isCompanySubAc( paymentInfo.getAccNo())) //同行处理
            {
                busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.sub.PaymentImpl.class
                        .getName());
            }
        }
        //对私付款
        else if (!UseConvertor.isTransfer(paymentInfo) && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo())
                && paymentInfo.is2Individual() && !BankBusinessConfig.isUseOnlinePay())
        {
            //子账户同行对私付款
            if (paymentInfo.is2SameBank() && BankBusinessConfig.isCompanySubAc( paymentInfo.getAccNo())) {
                // A same-bank individual payment from a company sub-account uses the sub-account
                // class, replacing the inner class set just before.
                busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.sub.PaymentImpl.class
                        .getName());
            }
            //跨行对私单笔付款
            if (!paymentInfo.is2SameBank() && !BankBusinessConfig.isDiffBankIndividual2Batch()){
                paymentInfo.setPackageKey("accNo=" + paymentInfo.getAccNo());// 对私单笔
                busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.PaymentImpl.class
                        .getName());
            }
        }
        //网银实时
        if (!UseConvertor.isSalary(paymentInfo) && !UseConvertor.isTransfer(paymentInfo)
                && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo()) && paymentInfo.is2Individual()
                && BankBusinessConfig.isUseOnlinePay()) {
            // With online pay on, individual payments go to the online class; the inner and
            // individual rules above required online pay to be off.
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.online.PaymentImpl.class
                    .getName());
        }
        if (!UseConvertor.isSalary(paymentInfo) && !UseConvertor.isTransfer(paymentInfo)
                && !BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo()) && !paymentInfo.is2Individual()) {
            AcntHelp.checkAccCity(paymentInfo);
            paymentInfo.setIndividual(false);
            paymentInfo.setPackageKey("accNo=" + paymentInfo.getAccNo());
            // The same online switch sends company payments to the online class, after the package
            // key and city check.
            if (BankBusinessConfig.isUseOnlinePay()) {
                busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.online.PaymentImpl.class.getName());
            }
        }
        //虚拟账户
        if (!UseConvertor.isSalary(paymentInfo) && !UseConvertor.isTransfer(paymentInfo)
                && BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo())) {
            // Virtual accounts first get the batch class, and the next rule can replace it.
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.virtual.batch.PaymentImpl.class
                    .getName());
        }
        // A virtual account's payment goes single (virtual.PaymentImpl) unless it is to be merged,
        // which keeps the virtual.batch assignment above.
        if (!UseConvertor.isSalary(paymentInfo) && !UseConvertor.isTransfer(paymentInfo)
                && BankBusinessConfig.isVirtualAccount(paymentInfo.getAccNo()) && !paymentInfo.is2Merge())
        {
            // A virtual-account payment that is not to be merged goes to the single virtual class.
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.virtual.PaymentImpl.class
                    .getName());
        }
    }

    /**
     * Salary-type rules are applied in order, with the last match winning. Example: a same-bank,
     * merged reimbursement from a non-sub-account, with the new interface off, gets batch.salary.
     * The single-reimbursement rule then skips it because it is merged.
     */
    private void setSubBizType4Salary(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo)
            throws EBServiceException
    {

        //同行工资代发——批量代发
        if (UseConvertor.isSalary(paymentInfo) && paymentInfo.is2SameBank()
                && !BankBusinessConfig.isCompanySubAc( paymentInfo.getAccNo())) {
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salary.PaymentImpl.class.getName());
        }
        //同行报销合并代发
        if (UseConvertor.isReim(paymentInfo) && paymentInfo.is2SameBank() && !BankBusinessConfig
                .isCompanySubAc( paymentInfo.getAccNo()) && paymentInfo.is2Merge())
        {
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salary.PaymentImpl.class.getName());
        }
        // When the switch is on, this rule replaces the batch-salary choice for salary and
        // reimbursement alike.
        if ((UseConvertor.isSalary(paymentInfo) || UseConvertor.isReim(paymentInfo))
                && !BankBusinessConfig.isCompanySubAc( paymentInfo.getAccNo()) && BankBusinessConfig
                .isSalary2NewInterface()) {
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salarynew.PaymentImpl.class.getName());
        }
        //同行报销单笔代发
        if (UseConvertor.isReim(paymentInfo) && !paymentInfo.is2Merge() && paymentInfo.is2SameBank()) {
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.inner.PaymentImpl.class
                    .getName());
        }
        //子账户同行付款
        if (paymentInfo.is2SameBank() && BankBusinessConfig.isCompanySubAc( paymentInfo.getAccNo())) {
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.sub.PaymentImpl.class
                    .getName());
        }
        // A cross-bank payment replaces every earlier choice with the individual class, after the
        // account-city check.
        if (!paymentInfo.is2SameBank())
        {
            AcntHelp.checkAccCity(paymentInfo);
            busiImplInfo.setImplName(kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.PaymentImpl.class.getName());//走个人或单笔
        }
    }

    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());

        // getBusiImplInfo never sets a query implementation name, so this copies whatever
        // BusiImplInfo holds by default.
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest)
    {
        // This class only selects and prepares; it returns no bank response.
        return null;
    }

    public String getDeveloper()
    {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment.
        return false;
    }
}
