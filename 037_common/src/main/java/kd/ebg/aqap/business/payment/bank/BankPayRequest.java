package kd.ebg.aqap.business.payment.bank;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * One package of payments handed to a pay or pay-status service; all of them share the payer
 * account and the bank batch number.
 */
public class BankPayRequest extends BankRequest {

    private List<PaymentInfo> paymentInfos;

    public BankPayRequest() {
        // Starts with an empty list rather than null, so the getters work before any set.
        this(new ArrayList<>(1));
    }

    public BankPayRequest(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }

    public void setPaymentInfos(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }

    public PaymentInfo[] getPaymentInfoAsArray() {
        // The list must not be null here. getBankBatchSeqID tolerates null, but this method does
        // not.
        return paymentInfos.toArray(new PaymentInfo[0]);
    }

    /**
     * The bank batch number of the package, taken from its first payment.
     */
    public String getBankBatchSeqID() {
        // Null for an empty package. The batch numbers of later payments are not compared with the
        // first.
        return paymentInfos == null || paymentInfos.isEmpty() ? null : paymentInfos.get(0).getBankBatchSeqID();
    }

    public BankAcnt getAcnt() {
        return getHeader() == null ? null : getHeader().getAcnt();
    }

    public String getBankCurrency() {
        return getHeader() == null ? null : getHeader().getBankCurrency();
    }
}
