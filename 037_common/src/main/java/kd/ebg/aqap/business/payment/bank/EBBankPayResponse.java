package kd.ebg.aqap.business.payment.bank;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * What a pay or pay-status service returns: the payments of the request with the states the
 * parser set on them.
 */
public class EBBankPayResponse extends EBBankResponse {

    private List<PaymentInfo> paymentInfos;

    private String extData;

    public EBBankPayResponse() {
        // An empty list, never null, for a response built without payments. inPackages reads the
        // list of every package.
        this(new ArrayList<>(1));
    }

    public EBBankPayResponse(List<PaymentInfo> paymentInfos) {
        // Keeps the given list itself, not a copy.
        this.paymentInfos = paymentInfos;
    }

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }

    public void setPaymentInfos(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
