/*
 * Maps the bank's per-line status codes for salary payouts to payment states. Codes are compared
 * as strings against two fixed tables: one success code and fifteen failure codes. Any other
 * value, including null, yields UNKNOWN. Both parsers call the map overload after keying the
 * returned lines by INDX. The single-payment overload applies the same rule to one code.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salary;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;

public class SalaryCodeUtils {

    /**
     * Codes match by exact text ignoring case, so "023" or " 23" would not count as success.
     */
    private static String[] successCodes= new String[]{"23"};
    private static String[] failedCodes = new String[]{"41", "42", "43", "44", "45", "46", "47", "48", "49", "50", "51", "52", "53", "54", "59"};

    /**
     * A linear scan of the table. A null code never matches, because equalsIgnoreCase(null)
     * returns false.
     */
    private static boolean isSuccessed(String code) {
        boolean flag = false;
        for (String successCode : successCodes) {
            if (successCode.equalsIgnoreCase(code)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    private static boolean isFailed(String code) {
        boolean flag = false;
        for (String failedCode : failedCodes) {
            if (failedCode.equalsIgnoreCase(code)) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * Looks up each payment by its bank detail sequence id. Example: a map of
     * {"D1":"45","D2":"23","D3":"30"} with payments D1 to D4 gives FAIL, SUCCESS and UNKNOWN for
     * the first three. D4 gets UNKNOWN with an empty code and message, because the bank returned
     * no line for it. Failure is tested first, but the two tables share no code, so the order does
     * not change the result.
     */
    public static void setPaymentInfoStatus(Map<String, BankResponse> codeMap, PaymentInfo[] paymentInfos) {
        for (PaymentInfo payInfo : paymentInfos) {
            String bankDetialSeq = payInfo.getBankDetailSeqId();
            if (codeMap.containsKey(bankDetialSeq)) {
                BankResponse bankResponse = codeMap.get(bankDetialSeq);
                if (isFailed(bankResponse.getResponseCode())) {
                    EBGBusinessUtils.setPaymentFailState(payInfo,  ResManager.loadKDString("交易失败", "SalaryCodeUtils_0",
                                    "ebg-aqap-banks-cib-dc", new Object[0]), bankResponse.getResponseCode(),
                            bankResponse.getResponseMessage());
                } else if (isSuccessed(bankResponse.getResponseCode())) {
                    EBGBusinessUtils.setPaymentState(payInfo, PaymentState.SUCCESS, ResManager
                                    .loadKDString("交易成功", "SalaryCodeUtils_1", "ebg-aqap-banks-cib-dc",
                                            new Object[0]), bankResponse.getResponseCode(),
                            bankResponse.getResponseMessage());
                } else {
                    EBGBusinessUtils.setPaymentState(payInfo, PaymentState.UNKNOWN, ResManager
                                    .loadKDString("交易状态未知", "SalaryCodeUtils_2", "ebg-aqap-banks-cib-dc",
                                            new Object[0]), bankResponse.getResponseCode(),
                            bankResponse.getResponseMessage());
                }
            } else {
                EBGBusinessUtils.setPaymentState(payInfo, PaymentState.UNKNOWN,
                        ResManager.loadKDString("无法匹配银行返回的明细流水，交易状态无法确定。", "SalaryCodeUtils_3", "ebg-aqap-banks-cib-dc",
                                new Object[0]), "", "");
            }
        }
    }

    /**
     * Uses the same classification as the map overload. The difference is that a failure is
     * written through setPaymentState with PaymentState.FAIL instead of setPaymentFailState, using
     * the messages SalaryCodeUtils_4 to _6.
     */
    public static void setPaymentInfoStatus(PaymentInfo paymentInfo, String code, String msg) {
        if (isFailed(code)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败。", "SalaryCodeUtils_4",
                            "ebg-aqap-banks-cib-dc", new Object[0]), code,
                    msg);
        } else if (isSuccessed(code)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功。", "SalaryCodeUtils_5",
                            "ebg-aqap-banks-cib-dc", new Object[0]), code,
                    msg);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易状态未知。", "SalaryCodeUtils_6",
                            "ebg-aqap-banks-cib-dc", new Object[0]), code,
                    msg);
        }
    }
}
