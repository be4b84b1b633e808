package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Bank-specific extra values of a payment, kept in its system field store.
 */
public class PaymentInfoSysFiled {

    public static void set(PaymentInfo paymentInfo, String key, String value) {
        paymentInfo.setSys(key, value);
    }

    public static void set(List<PaymentInfo> paymentInfos, String key, String value) {
        // The same key and value go on every payment. An empty list does nothing.
        paymentInfos.forEach(paymentInfo -> paymentInfo.setSys(key, value));
    }

    /**
     * Null when the value was never set.
     */
    public static String get(PaymentInfo paymentInfo, String key) {
        return paymentInfo.getSys(key);
    }
}
