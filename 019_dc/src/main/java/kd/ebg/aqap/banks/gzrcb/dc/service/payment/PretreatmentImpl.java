/*
 * Pretreatment step that decides, for each payment, which implementation class handles it and
 * which package key groups it. appendData calls getBusiImplInfo and copies the implementation
 * name, query implementation name and package key onto the PaymentInfo. getBusiImplInfo dispatches
 * on the sub-business type. Salary, capital allocation and inter-company pay each set an
 * implementation class. Capital allocation is routed by the configured allocation type, and
 * inter-company pay by the same-bank flag. Income and unknown types throw a service exception.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.income.IncomePayImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.inner.CompanyPayImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl implements IPretreat {
    @Override
    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    /**
     * 子业务类型
     *
     * @param paymentInfo
     * @return
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        StringBuilder packageKey = new StringBuilder();
        // The package key joins payer account, same-bank flag and urgent flag, giving for example
        // accNo=123;sameBank=true;urgent=false;. Payments can share a key only when all three
        // match.
        packageKey.append("accNo=").append(paymentInfo.getAccNo()).append(';');
        packageKey.append("sameBank=").append(paymentInfo.is2SameBank()).append(';');
        packageKey.append("urgent=").append(paymentInfo.is2Urgent()).append(';');
        String subBizType = paymentInfo.getSubBizType();

        // income is rejected with a service exception before any implementation name or package
        // key is set.
        if ("income".equals(subBizType)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("未实现income业务类型",
                    "PretreatmentImpl_2", "ebg-aqap-banks-gzrcb-dc"));
        } else if ("pay_for_salary".equals(subBizType)) { //代发工资
            busiImplInfo.setImplName(SalaryPayImpl.class.getName());
        } else if ("pay_for_capital_allocation".equals(subBizType)) {//资金归集
            setCapitalAllocationImpl(paymentInfo, busiImplInfo);
        } else if ("pay".equals(subBizType)) {//单位间交易
            setPayImpl(paymentInfo, busiImplInfo);
        } else if (!"pay_for_linkpay".equals(subBizType)) {//该子业务无效
            throw EBExceiptionUtil
                    .serviceException(
                            String.format(
                                    ResManager.loadKDString("未实现该种业务类型%s",
                                            "PretreatmentImpl_3",
                                            "ebg-aqap-banks-gzrcb-dc"), subBizType));
        }
        busiImplInfo.setPackageKey(packageKey.toString());
        return busiImplInfo;
    }

    /**
     * 资金归集
     *
     * @param paymentInfo
     * @param busiImplInfo
     */
    private void setCapitalAllocationImpl(PaymentInfo paymentInfo,
                                          BusiImplInfo busiImplInfo) {
        // Only the exact value Company sends capital allocation through the same-bank versus
        // cross-bank choice of setPayImpl. Any other value, including null, selects IncomePayImpl.
        String allocationType = BankBusinessConfig.getAllocationType();
        if ("Company".equals(allocationType)) {
            setPayImpl(paymentInfo, busiImplInfo);
        } else {
            //实时收款
            busiImplInfo.setImplName(IncomePayImpl.class.getName());
        }
    }

    /**
     * 单位间交易，区分同行与跨行
     *
     * @param paymentInfo
     * @param busiImplInfo
     */
    private void setPayImpl(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) {
        // Two classes share the simple name CompanyPayImpl. The imported one from the inner
        // package serves same-bank payments, and the fully qualified one from the outer package
        // serves cross-bank payments.
        if (paymentInfo.is2SameBank()) {
            busiImplInfo.setImplName(CompanyPayImpl.class.getName());
        } else {
            busiImplInfo.setImplName(
                    kd.ebg.aqap.banks.gzrcb.dc.service.payment.outer.CompanyPayImpl.class.getName());
        }
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        // This class does its work in appendData, and doBiz returns null.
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

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // match returns true for every payment, so this step applies to all of them.
        return true;
    }
}
