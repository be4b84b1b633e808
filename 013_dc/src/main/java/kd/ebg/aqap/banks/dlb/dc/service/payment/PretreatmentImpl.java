/*
 * Decides, from a payment's sub-business type, which implementation class will carry it out, and
 * records that choice on the PaymentInfo. appendData is the entry point: it passes the payment
 * through pretreatPaymentInfo and then getBusiImplInfo. getBusiImplInfo sets the implementation
 * class name and the individual-or-company flag on the payment, and returns a BusiImplInfo holding
 * the package key and trace nodes. appendData then copies the query class name and package key
 * from that BusiImplInfo back onto the same PaymentInfo.
 */
package kd.ebg.aqap.banks.dlb.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dlb.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.dlb.dc.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBBaseException;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl implements IPretreat {


    /**
     * The package key is read before any branching, so the returned BusiImplInfo carries the key
     * the payment arrived with. Unsupported or unknown types throw a service exception before any
     * node is appended. The unknown-type message fills in %s with the type, so a type such as xyz
     * is reported by name.
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        StringBuilder packageKey = new StringBuilder();
        packageKey.append(paymentInfo.getPackageKey());
        String subBizType = paymentInfo.getSubBizType();
        // The 'income' and 'pay_for_salary' types are rejected outright rather than routed.
        if ("income".equals(subBizType)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("大连银行的批扣业务暂不支持.", "PretreatmentImpl_0", "ebg-aqap-banks-dlb-dc", new Object[0]));
        } else if ("pay_for_salary".equals(subBizType)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("大连银行的代发工资业务暂不支持.", "PretreatmentImpl_1", "ebg-aqap-banks-dlb-dc", new Object[0]));
        } else if ("pay_for_capital_allocation".equals(subBizType)) {
            paymentInfo.setToIndividual("false");
            paymentInfo.setImplClassName(CompanyPayImpl.class.getName());
        } else if ("pay".equals(subBizType)) {
            // For plain 'pay', is2Individual picks the class and is also written back as the
            // string flag, so the flag and the class agree. Capital allocation is always treated
            // as company-to-company.
            if (paymentInfo.is2Individual()) {
                paymentInfo.setToIndividual("true");
                paymentInfo.setImplClassName(IndividualPayImpl.class.getName());
            } else {
                paymentInfo.setToIndividual("false");
                paymentInfo.setImplClassName(CompanyPayImpl.class.getName());
            }
        } else if ("pay_for_linkpay".equals(subBizType)) {
            // Link-pay clears the class name and leaves the individual flag untouched, so no
            // implementation from this package is named for it.
            paymentInfo.setImplClassName(null);
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确.", "PretreatmentImpl_5", "ebg-aqap-banks-dlb-dc", new Object[0]), subBizType));
        }
        // The sub-type node is appended before the method-name node, so the two record the routing
        // decision in that order.
        busiImplInfo.appendNode("SubBizType=" + paymentInfo.getSubBizType());
        busiImplInfo.setPackageKey(packageKey.toString());
        busiImplInfo.appendNode(getMethodName());
        return busiImplInfo;
    }

    public void appendData(PaymentInfo paymentInfo) {
        paymentInfo = pretreatPaymentInfo(paymentInfo);
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        // getBusiImplInfo has already written the chosen class onto paymentInfo. This line only
        // overrides it when the BusiImplInfo itself carries a name, so a null there keeps that
        // choice.
        if (busiImplInfo.getImplName() != null) {
            paymentInfo.setImplClassName(busiImplInfo.getImplName());
        }
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    private PaymentInfo pretreatPaymentInfo(PaymentInfo paymentInfo) throws EBBaseException {
        return paymentInfo;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    public String getDeveloper() {
        return "sk";
    }

    public String getBizCode() {
        return "pretreat";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("大连银行付款路由", "PretreatmentImpl_4", "ebg-aqap-banks-dlb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }

}
