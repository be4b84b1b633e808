/*
 * Turns bank result codes into payment states on PaymentInfo objects. setPaymentInfoStatus reads
 * one batch-level code and applies the same state to every item, except for PART_PAYOUT, where it
 * hands off to setSinglePaymentInfoStatus to look up each item's own result in codeMap by its
 * detail sequence id. Codes are compared case-insensitively, and each state call records the
 * bank's raw code and message alongside a localized description.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.agency;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Constants;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;

/**
 * 根据兴业银行返回的结果码设置支付状态
 * PAYOUT 交易成功，FAIL/EXPIRED 交易失败，PROCESSING 后台处理中，PART_PAYOUT 部分成功（逐笔判定），其余未知
 */
public class PayCodeUtils implements CIB_DC_Constants
{
    /**
     * Picks one branch from the batch response code and writes that state to all paymentInfos at
     * once. codeMap is read only on the PART_PAYOUT branch, so the other branches never touch it.
     * A null response code throws NullPointerException before any state is set. Example: the code
     * "expired" matches EXPIRED and marks every item FAIL.
     */
    public static void setPaymentInfoStatus(PaymentInfo[] paymentInfos, BankResponse bankResponse, Map<String, BankResponse> codeMap) {
        if (bankResponse.getResponseCode().equalsIgnoreCase("PAYOUT")) {
            EBGBusinessUtils.setPaymentState(paymentInfos,
                    PaymentState.SUCCESS,
                    ResManager.loadKDString("交易成功", "PayCodeUtils_0", "ebg-aqap-banks-cib-dc", new Object[0]),
                    bankResponse.getResponseCode(),
                    bankResponse.getResponseMessage());
        } else if (bankResponse.getResponseCode().equalsIgnoreCase("FAIL")
                || bankResponse.getResponseCode().equalsIgnoreCase("EXPIRED")) {
            EBGBusinessUtils.setPaymentState(paymentInfos,
                    PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "PayCodeUtils_1", "ebg-aqap-banks-cib-dc", new Object[0]),
                    bankResponse.getResponseCode(),
                    bankResponse.getResponseMessage());
        } else if (bankResponse.getResponseCode().equalsIgnoreCase("PROCESSING")) {
            EBGBusinessUtils.setPaymentState(paymentInfos,
                    PaymentState.SUBMITED,
                    ResManager.loadKDString("后台处理中", "PayCodeUtils_2", "ebg-aqap-banks-cib-dc", new Object[0]),
                    bankResponse.getResponseCode(),
                    bankResponse.getResponseMessage());
        } else if (bankResponse.getResponseCode().equalsIgnoreCase("PART_PAYOUT")) {
            // 部分成功时按明细流水逐笔判定状态
            setSinglePaymentInfoStatus(codeMap, paymentInfos);
        } else {
            // Any code not listed above, including an empty one, leaves every item UNKNOWN rather
            // than guessing success or failure.
            EBGBusinessUtils.setPaymentState(paymentInfos,
                    PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "PayCodeUtils_3", "ebg-aqap-banks-cib-dc", new Object[0]),
                    bankResponse.getResponseCode(),
                    bankResponse.getResponseMessage());
        }
    }

    /**
     * Resolves each item separately, using codeMap keyed by detail sequence id. The per-item codes
     * follow the same mapping as the batch level, except that EXPIRED still gives FAIL but carries
     * an expired description. Items are handled independently, so one item's outcome never changes
     * another's.
     */
    public static void setSinglePaymentInfoStatus(Map<String, BankResponse> codeMap, PaymentInfo[] paymentInfos) {
        for (PaymentInfo payInfo : paymentInfos) {
            String detialSeq = payInfo.getDetailSeqId();
            // An item whose detail sequence id has no entry in codeMap falls to the last branch
            // below.
            if (codeMap.containsKey(detialSeq)) {
                BankResponse bankResponse = codeMap.get(detialSeq);
                if (bankResponse.getResponseCode().equalsIgnoreCase("FAIL")) {
                    EBGBusinessUtils.setPaymentState(payInfo,
                            PaymentState.FAIL,
                            ResManager.loadKDString("交易失败。", "PayCodeUtils_4", "ebg-aqap-banks-cib-dc", new Object[0]),
                            bankResponse.getResponseCode(),
                            bankResponse.getResponseMessage());
                } else if (bankResponse.getResponseCode().equalsIgnoreCase("PAYOUT")) {
                    EBGBusinessUtils.setPaymentState(payInfo,
                            PaymentState.SUCCESS,
                            ResManager.loadKDString("交易成功。", "PayCodeUtils_5", "ebg-aqap-banks-cib-dc", new Object[0]),
                            bankResponse.getResponseCode(),
                            bankResponse.getResponseMessage());
                } else if (bankResponse.getResponseCode().equalsIgnoreCase("PROCESSING")) {
                    EBGBusinessUtils.setPaymentState(payInfo,
                            PaymentState.SUBMITED,
                            ResManager.loadKDString("后台处理中", "PayCodeUtils_2", "ebg-aqap-banks-cib-dc", new Object[0]),
                            bankResponse.getResponseCode(),
                            bankResponse.getResponseMessage());
                } else if (bankResponse.getResponseCode().equalsIgnoreCase("EXPIRED")) {
                    EBGBusinessUtils.setPaymentState(payInfo,
                            PaymentState.FAIL,
                            ResManager.loadKDString("过期", "PayCodeUtils_6", "ebg-aqap-banks-cib-dc", new Object[0]),
                            bankResponse.getResponseCode(),
                            bankResponse.getResponseMessage());
                } else {
                    EBGBusinessUtils.setPaymentState(payInfo,
                            PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易状态未知。", "PayCodeUtils_7", "ebg-aqap-banks-cib-dc", new Object[0]),
                            bankResponse.getResponseCode(),
                            bankResponse.getResponseMessage());
                }
            } else {
                // The bank gave no entry for this item, so it is marked UNKNOWN with an empty bank
                // code and message, since there is nothing from the bank to record.
                EBGBusinessUtils.setPaymentState(payInfo,
                        PaymentState.UNKNOWN,
                        ResManager.loadKDString("无法匹配银行返回的明细流水，交易状态无法确定。", "PayCodeUtils_8", "ebg-aqap-banks-cib-dc", new Object[0]),
                        "",
                        "");
            }
        }
    }

}
