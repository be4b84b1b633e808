/*
 * Decides how a payment is sent before it reaches the bank. Only CNY is accepted. The individual
 * flag is set from the sub-business type. Same-bank payees are routed to InnerPayImpl and all
 * others to OutterPayImpl. A package key is built from the payer account and the same-bank flag.
 * appendData runs getBusiImplInfo and copies the chosen implementation name, the query
 * implementation name and the package key onto the PaymentInfo. Later steps read those three
 * values from the PaymentInfo.
 */
package kd.ebg.aqap.banks.sde.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sde.dc.services.payment.inner.InnerPayImpl;
import kd.ebg.aqap.banks.sde.dc.services.payment.outter.OutterPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl implements IPretreat {

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {

        BusiImplInfo busiImplInfo = new BusiImplInfo();

        // The key is built before any check. For example, account 6221 paying within the same bank
        // gives "accNo=6221;sameBank=true;".
        StringBuilder packageKey = new StringBuilder();
        packageKey.append("accNo=").append(paymentInfo.getAccNo());
        packageKey.append(";");
        packageKey.append("sameBank=").append(paymentInfo.is2SameBank());
        packageKey.append(";");
        // The currency check runs before any flag is changed, so a rejected payment leaves the
        // PaymentInfo untouched. The comparison ignores case, so "cny" passes, and a null currency
        // fails.
        if (!("CNY".equalsIgnoreCase(paymentInfo.getCurrency()))) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("顺德农商行目前只支持人民币支付", "PretreatmentImpl_0", "ebg-aqap-banks-sde-dc", new Object[0]));
        }

        // Salary payments are always marked individual and capital allocations never are. Plain
        // "pay" copies the payee kind from is2Individual. Link payments clear the implementation
        // class and get no implementation name. Any other sub type throws.
        if ("pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            paymentInfo.setIndividual(true);
            setPayment(paymentInfo, busiImplInfo);
        } else if ("pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            paymentInfo.setIndividual(false);
            setPayment(paymentInfo, busiImplInfo);
        } else if ("pay_for_linkpay".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            // no implementation class for link payments
            paymentInfo.setImplClassName(null);
        } else if ("pay".equalsIgnoreCase(paymentInfo.getSubBizType())) {
            if (paymentInfo.is2Individual())
                paymentInfo.setIndividual(true);
            else
                paymentInfo.setIndividual(false);
            setPayment(paymentInfo, busiImplInfo);
        } else {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("未实现该种业务类型%1$s, 请检查该业务类型是否正确.", "PretreatmentImpl_4", "ebg-aqap-banks-sde-dc", new Object[0]), paymentInfo.getSubBizType()));
        }
        // These steps run only when no branch threw, so only routed payments get a key and trace
        // nodes.
        busiImplInfo.setPackageKey(packageKey.toString());
        busiImplInfo.appendNode(getPaymentPropertyTranslate("subBizType=") + paymentInfo.getSubBizType());
        busiImplInfo.appendNode(getMethodName());
        return busiImplInfo;
    }

    public void appendData(PaymentInfo paymentInfo) {
        // Routing is recomputed on each call, so changes made to the PaymentInfo beforehand affect
        // the chosen class and key.
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);

        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    /**
     * This uses the same is2SameBank test that InnerPayImpl.match uses, so routing and matching
     * agree.
     */
    private void setPayment(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) {
        if (paymentInfo.is2SameBank())
            busiImplInfo.setImplName(InnerPayImpl.class.getName());
        else
            busiImplInfo.setImplName(OutterPayImpl.class.getName());
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankRequest) {
        return null;
    }

    public String getDeveloper() {
        return "sk";
    }

    public String getBizCode() {
        return "";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("付款路由：支付分类", "PretreatmentImpl_3", "ebg-aqap-banks-sde-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }

}
