/*
 * Picks the payment class for a payment from its sub-business type, builds the key used to group
 * payments, and writes both onto the payment. appendData calls getBusiImplInfo and copies the
 * implementation name, query implementation name and package key into the PaymentInfo. match
 * accepts every payment, and doBiz returns null.
 */
package kd.ebg.aqap.banks.gsb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gsb.dc.services.payment.otherbank.OtherBankPaymentImpl;
import kd.ebg.aqap.banks.gsb.dc.services.payment.salary.SalPaymentImpl;
import kd.ebg.aqap.banks.gsb.dc.services.payment.samebank.SamBkPaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl implements IPretreat {
    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo obj) {
        return true;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    /**
     * The key joins the account number, the same-bank flag and the urgent flag, each ending in a
     * semicolon. For example, account 123, same bank and not urgent gives
     * "accNo=123;sameBank=true;urgent=false;". Only the implementation name and the package key
     * are set here.
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo info = new BusiImplInfo();
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("accNo=").append(paymentInfo.getAccNo());
        keyBuilder.append(";");
        keyBuilder.append("sameBank=").append(paymentInfo.is2SameBank());
        keyBuilder.append(";");
        keyBuilder.append("urgent=").append(paymentInfo.is2Urgent());
        keyBuilder.append(";");
        String subBizType = paymentInfo.getSubBizType();
        // Ordinary payments go to the same-bank class when the payee is at the same bank, and to
        // the cross-bank class otherwise. Salary payments always go to the salary class.
        if ("pay".equals(subBizType)) {
            if (paymentInfo.is2SameBank()) {
                info.setImplName(SamBkPaymentImpl.class.getName());
            } else {
                info.setImplName(OtherBankPaymentImpl.class.getName());
            }
        } else if ("pay_for_salary".equals(subBizType)) {
            info.setImplName(SalPaymentImpl.class.getName());
        } else if ("pay_for_capital_allocation".equals(subBizType)) {
            // Capital-allocation payments become same-bank transfers only when UseConvertor
            // reports transfer up or transfer down. Any other usage, and any unlisted sub-business
            // type, raises a service exception that carries the type and the getUseCn text.
            if (UseConvertor.isTransUp(paymentInfo) || UseConvertor.isTransDown(paymentInfo)) {
                info.setImplName(SamBkPaymentImpl.class.getName());
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%1$s,用途有误%2$s", "PretreatmentImpl_2", "ebg-aqap-banks-gsb-dc", new Object[0]), paymentInfo.getSubBizType(), paymentInfo.getUseCn()));
            }
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%1$s,用途有误%2$s", "PretreatmentImpl_2", "ebg-aqap-banks-gsb-dc", new Object[0]), paymentInfo.getSubBizType(), paymentInfo.getUseCn()));
        }
        info.setPackageKey(keyBuilder.toString());
        return info;
    }

    /**
     * The payment is changed in place, and only after getBusiImplInfo returns, so a thrown
     * exception leaves it untouched.
     */
    public void appendData(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = this.getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }
}
