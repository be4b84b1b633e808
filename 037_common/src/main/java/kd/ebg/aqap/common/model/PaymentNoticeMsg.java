/*
 * Pairs a payment id with an int exception type and a message in a serializable bean whose
 * accessors only store and return values.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;

/**
 * A payment rejected before submission, with the PaymentExceptionEnum id saying why.
 */
public class PaymentNoticeMsg implements Serializable {
    private String paymentID;
    /**
     * exceptionType is a primitive int, so an unset instance reads 0, and nothing here checks the
     * value against the enum.
     */
    private int exceptionType;
    private String message;

    public String getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(String paymentID) {
        this.paymentID = paymentID;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
