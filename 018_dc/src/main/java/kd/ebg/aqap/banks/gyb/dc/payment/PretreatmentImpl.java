package kd.ebg.aqap.banks.gyb.dc.payment;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gyb.dc.payment.otherbank.TransferOtherBankImpl;
import kd.ebg.aqap.banks.gyb.dc.payment.samebank.TransferSameBankImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Routes a payment to its pay implementation and builds the key that decides which payments may
 * share a package.
 */
public class PretreatmentImpl implements IPretreat {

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
        return ResManager.loadKDString("付款路由", "PretreatmentImpl_0", "ebg-aqap-banks-gyb-dc");
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * Same-bank payments always go to the same-bank transfer; other payments are split on amount,
     * not on the urgent flag.
     */
    private void set2SinglePay(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) {
        if (paymentInfo.is2SameBank()) {
            busiImplInfo.setImplName(TransferSameBankImpl.class.getName());
        } else {
            BigDecimal amount = paymentInfo.getAmount();
            // Built from a string so the threshold is exact; compareTo ignores scale, so 50000.00
            // counts as equal and stays on the super bank channel.
            BigDecimal threshold = new BigDecimal("50000");
            // amounts above the threshold use the ordinary inter-bank channel, the rest the super bank channel
            if (amount.compareTo(threshold) > 0) {
                busiImplInfo.setImplName(TransferOtherBankImpl.class.getName());
            } else {
                busiImplInfo.setImplName(kd.ebg.aqap.banks.gyb.dc.payment.otherbank.superBank.TransferOtherBankImpl.class.getName());
            }
        }
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        set2SinglePay(paymentInfo, busiImplInfo);
        // The key joins account number, same-bank flag, urgent flag and implementation name, e.g.
        // "accNo=123;sameBank=false;urgent=true;impl=...;", so only payments agreeing on all four
        // share a key.
        StringBuilder packageKey = new StringBuilder();
        packageKey.append("accNo=").append(paymentInfo.getAccNo());
        packageKey.append(";");
        packageKey.append("sameBank=").append(paymentInfo.is2SameBank());
        packageKey.append(";");
        packageKey.append("urgent=").append(paymentInfo.is2Urgent());
        packageKey.append(";");
        packageKey.append("impl=").append(busiImplInfo.getImplName());
        packageKey.append(";");
        busiImplInfo.setPackageKey(packageKey.toString());

        // The key is set after the implementation name and includes it, so payments under one key
        // always route to the same channel.
        return busiImplInfo;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // The query implementation name is copied as BusiImplInfo holds it; set2SinglePay never
        // sets it.
        BusiImplInfo busiImplInfo = getBusiImplInfo(paymentInfo);
        paymentInfo.setImplClassName(busiImplInfo.getImplName());
        paymentInfo.setQueryImplClassName(busiImplInfo.getQueryImplName());
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }
}
