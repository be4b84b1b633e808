/*
 * Groups a first-step payment with a list of linked payment details. The accessors do no checks,
 * so either may be null.
 */
package kd.ebg.aqap.common.model;

import java.util.List;

public class LinkPayStepInfo {

    private List<LinkPaymentInfo> linkPayDetails;

    private PaymentInfo stepOnePayment;

    public List<LinkPaymentInfo> getLinkPayDetails() {
        return linkPayDetails;
    }

    public void setLinkPayDetails(List<LinkPaymentInfo> linkPayDetails) {
        this.linkPayDetails = linkPayDetails;
    }

    public PaymentInfo getStepOnePayment() {
        return stepOnePayment;
    }

    public void setStepOnePayment(PaymentInfo stepOnePayment) {
        this.stepOnePayment = stepOnePayment;
    }
}
