package kd.ebg.aqap.business.payment.utils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * What the bank parsers do to the payments of a package: set the state with the bank's answer,
 * and find the payment a reply record belongs to.
 */
public class EBGBusinessUtils {

    /**
     * Sets the state and the bank's answer. An empty statusMsg is replaced by the state's own text.
     */
    public static void setPaymentState(PaymentInfo paymentInfo, PaymentState state, String statusMsg,
                                       String bankStatus, String bankMsg) {
        paymentInfo.setStatus(state.getId());
        // statusName always follows the state just set, in its English name.
        paymentInfo.setStatusName(state.getEnName());
        paymentInfo.setStatusMsg(isEmpty(statusMsg) ? state.getCnName() : statusMsg);
        setBankAnswer(paymentInfo, bankStatus, bankMsg);
    }

    public static void setPaymentState(PaymentInfo[] paymentInfos, PaymentState state, String statusMsg,
                                       String bankStatus, String bankMsg) {
        // Arrays.asList wraps the array, so the states land on the array's own elements.
        setPaymentState(Arrays.asList(paymentInfos), state, statusMsg, bankStatus, bankMsg);
    }

    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String statusMsg,
                                       String bankStatus, String bankMsg) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            // Every payment gets the same message and bank answer. An empty list changes nothing.
            setPaymentState(paymentInfo, state, statusMsg, bankStatus, bankMsg);
        }
    }

    public static void setPaymentFailState(PaymentInfo paymentInfo, String statusMsg, String bankStatus, String bankMsg) {
        setPaymentState(paymentInfo, PaymentState.FAIL, statusMsg, bankStatus, bankMsg);
    }

    public static void setPaymentFailState(List<PaymentInfo> paymentInfos, String statusMsg, String bankStatus, String bankMsg) {
        setPaymentState(paymentInfos, PaymentState.FAIL, statusMsg, bankStatus, bankMsg);
    }

    /**
     * Records the bank's answer and a message but leaves every state as it was.
     */
    public static void setPaymentsWithoutStauts(List<PaymentInfo> paymentInfos, String statusMsg, String bankStatus,
                                                String bankMsg) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            // statusMsg is written as given, even null or empty. Unlike setPaymentState, there is
            // no fallback text.
            paymentInfo.setStatusMsg(statusMsg);
            setBankAnswer(paymentInfo, bankStatus, bankMsg);
        }
    }

    /**
     * Stamps the update time and brings the state name in line with the state id.
     */
    public static void setPaymentUpdateTimeAndStatus(PaymentInfo paymentInfo, LocalDateTime updateTime) {
        paymentInfo.setUpdateTime(updateTime);
        if (paymentInfo.getStatus() != null) {
            // A null status leaves statusName as it was. Otherwise the name is looked up from the
            // id.
            paymentInfo.setStatusName(PaymentState.getEnumById(paymentInfo.getStatus()).getEnName());
        }
    }

    /**
     * The payment whose bank detail number is bankDetailSeqID, or null.
     */
    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> paymentInfos, String bankDetailSeqID) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            // Case is ignored, and a null bankDetailSeqID matches nothing. If numbers repeat, the
            // first payment in list order wins.
            if (bankDetailSeqID != null && bankDetailSeqID.equalsIgnoreCase(paymentInfo.getBankDetailSeqID())) {
                return paymentInfo;
            }
        }
        return null;
    }

    public static PaymentInfo selectPaymentInfo(PaymentInfo[] paymentInfos, String bankDetailSeqID) {
        return selectPaymentInfo(Arrays.asList(paymentInfos), bankDetailSeqID);
    }

    /**
     * The first payment to the given payee account with the given amount, or null.
     */
    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> paymentInfos, String incomeAccNo, BigDecimal amount) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            // compareTo ignores scale, so 100.0 and 100.00 match. A null account or amount on
            // either side never matches.
            if (incomeAccNo != null && incomeAccNo.equals(paymentInfo.getIncomeAccNo())
                    && amount != null && paymentInfo.getAmount() != null && amount.compareTo(paymentInfo.getAmount()) == 0) {
                return paymentInfo;
            }
        }
        return null;
    }

    public static PaymentInfo selectPaymentInfo(PaymentInfo[] paymentInfos, String incomeAccNo, BigDecimal amount) {
        return selectPaymentInfo(Arrays.asList(paymentInfos), incomeAccNo, amount);
    }

    private static void setBankAnswer(PaymentInfo paymentInfo, String bankStatus, String bankMsg) {
        // bankStatus is always overwritten, even with null. bankMsg is written only when
        // non-empty, so an earlier message survives an empty one.
        paymentInfo.setBankStatus(bankStatus);
        if (!isEmpty(bankMsg)) {
            paymentInfo.setBankMsg(bankMsg);
        }
    }

    private static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
