/*
 * Prepares each payment before it is sent. appendData writes a package key from the payer account,
 * the same-bank flag and the urgent flag, then picks the classes that will send and query the
 * payment. Only a sub-business type of pay is routed, to the same-bank or the other-bank
 * PaymentImpl, and both routes use the same-bank QueryPayImpl for status queries. The other
 * interface methods return fixed values.
 */
package kd.ebg.aqap.banks.ncb.dc.payment;

import kd.ebg.aqap.banks.ncb.dc.payment.samebank.PaymentImpl;
import kd.ebg.aqap.banks.ncb.dc.payment.samebank.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

public class PretreatmentImpl
        implements IPretreat {

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return null;
    }


    @Override
    public String getBizDesc() {
        return null;
    }



    /**
     * A payment whose sub-business type is not exactly "pay" gets no implementation or query class
     * set here.
     */
    private void set2SinglePay(PaymentInfo paymentInfo) {
        if ("pay".equals(paymentInfo.getSubBizType())) {
            if (paymentInfo.is2SameBank()) {
                paymentInfo.setImplClassName(PaymentImpl.class.getName());
                paymentInfo.setQueryImplClassName(QueryPayImpl.class.getName());
            } else {
                paymentInfo.setImplClassName(
                        kd.ebg.aqap.banks.ncb.dc.payment.otherbank.PaymentImpl.class.getName());
                paymentInfo.setQueryImplClassName(QueryPayImpl.class.getName());
            }
        }
    }


    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        return null;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // Example: account 6222, same bank, not urgent gives
        // accNo=6222;sameBank=true;urgent=false; with a semicolon after every pair, including the
        // last.
        StringBuilder packageKey = new StringBuilder();
        packageKey.append("accNo=").append(paymentInfo.getAccNo());
        packageKey.append(";");
        packageKey.append("sameBank=").append(paymentInfo.is2SameBank());
        packageKey.append(";");
        packageKey.append("urgent=").append(paymentInfo.is2Urgent());
        packageKey.append(";");
        paymentInfo.setPackageKey(packageKey.toString());
        // Routing runs after the key is set, so the key is written even when routing leaves the
        // payment alone.
        set2SinglePay(paymentInfo);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest eBBankPayRequest) {
        return null;
    }


    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
