/*
 * Chooses the payment implementation for a payment and writes that choice onto the PaymentInfo.
 * getBusiImplInfo accepts only the sub-business type "pay". It picks GroupPaymentImpl when the
 * account's configured type is "cashpool" and PaymentImpl otherwise, and it builds a package key.
 * appendData runs that choice and copies the implementation name, query implementation name and
 * package key onto the payment.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsurb.dc.services.payment.group.GroupPaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * 支付预处理获取支付实现类
 * */
public class PretreatmentImpl implements IPretreat {

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        StringBuilder packageKey = new StringBuilder();
        // The key joins the account number with the same-bank and urgent flags, for example
        // "accNo=123;sameBank=true;urgent=false". Payments that differ in any of these get
        // different keys.
        packageKey.append("accNo=").append(paymentInfo.getAccNo()).append(";")
                .append("sameBank=").append(paymentInfo.is2SameBank()).append(";")
                .append("urgent=").append(paymentInfo.is2Urgent());

        String subBizType = paymentInfo.getSubBizType();
        // The match is case-sensitive, and any other value, including null, throws.
        if ("pay".equals(subBizType)) {//付款

            String accNo = paymentInfo.getAccNo();
            String accNoType = BankPropertyConfig.getAccNoType(accNo);
            // The configured account type is compared case-insensitively.
            if("cashpool".equalsIgnoreCase(accNoType)){
                busiImplInfo.setImplName(GroupPaymentImpl.class.getName());
            }else{
                busiImplInfo.setImplName(PaymentImpl.class.getName());
            }
            busiImplInfo.setPackageKey(packageKey.toString());

        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("暂不支持该类业务","PretreatmentImpl_0","ebg-aqap-banks-hsurb-dc"));
        }


        return busiImplInfo;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        // getBusiImplInfo sets no query implementation name, so this copies whatever a new
        // BusiImplInfo holds by default.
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
        // Every payment is accepted by this pretreatment.
        return true;
    }

}
