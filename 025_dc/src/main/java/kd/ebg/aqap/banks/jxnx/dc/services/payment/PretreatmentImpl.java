/*
 * Runs before a payment is sent. It sets whether the payee is an individual from the sub-business
 * type, and routes the payment to PaymentImpl with a package key. getBusiImplInfo does this work,
 * and appendData copies its implementation name, query implementation name and package key onto
 * the PaymentInfo. Unsupported sub-business types are rejected with a service exception.
 */
package kd.ebg.aqap.banks.jxnx.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * 支付下发前预处理
 */
public class PretreatmentImpl implements IPretreat {

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        StringBuilder customized = new StringBuilder();
        // The key joins account number, same-bank flag and urgency, e.g.
        // accNo=123;sameBank=true;urgent=false;. Payments differing in any of these three get
        // different keys.
        customized.append("accNo=").append(paymentInfo.getAccNo());
        customized.append(";");
        customized.append("sameBank=").append(paymentInfo.is2SameBank());
        customized.append(";");
        customized.append("urgent=").append(paymentInfo.is2Urgent());
        customized.append(";");

        String subBizType = paymentInfo.getSubBizType();

        // Salary payments are marked as going to individuals and capital allocations as not. For
        // plain pay the UseConvertor checks decide, and when neither matches, the individual flag
        // is left as it was.
        if ("pay_for_salary".equals(subBizType)) {
            paymentInfo.setIndividual(true);
        } else if ("pay_for_capital_allocation".equals(subBizType)) {
            paymentInfo.setIndividual(false);
        } else if ("pay".equals(subBizType)) {
            if (UseConvertor.isSalary(paymentInfo)) {
                paymentInfo.setIndividual(true);
            } else if (UseConvertor.isTransfer(paymentInfo)) {
                paymentInfo.setIndividual(false);
            }
        } else {
            // Any other sub-business type, including null, stops the payment here, before any
            // implementation is chosen.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("江苏农信社暂不支持%s业务", "PretreatmentImpl_2", "ebg-aqap-banks-jsnx-dc", new Object[0]), subBizType));
        }

        busiImplInfo.setImplName(PaymentImpl.class.getName());
        busiImplInfo.setPackageKey(customized.toString());
        return busiImplInfo;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // getBusiImplInfo also sets the individual flag on this same PaymentInfo, so appendData
        // carries that change too.
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }


    @Override
    public String getDeveloper() {
        return null;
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
    public boolean match(PaymentInfo paymentInfo) {
        // Applies to every payment regardless of its fields.
        return true;
    }
}
