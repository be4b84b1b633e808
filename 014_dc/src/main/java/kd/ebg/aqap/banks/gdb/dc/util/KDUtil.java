/*
 * Builds and parses the marker that links a payment's bank detail sequence id to strings exchanged
 * with the bank. getKDStr yields "<id>_KD_", and the other two methods split a string at the first
 * "_KD_".
 */
package kd.ebg.aqap.banks.gdb.dc.util;

import kd.ebg.aqap.banks.gdb.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * bankDetailSeqId 作为前缀，以"_KD_"连接后发给银行
 */
public final class KDUtil {
    public static final String KD_FLAG = "_KD_";

    public static String getKDStr(PaymentInfo paymentInfo) {
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            // 根据bankDetailSeqID设置kdFlag
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
            // 写入paymentInfo对象
            PaymentInfoSysFiled.set(paymentInfo, PaymentInfoSysFieldConstants.BANK_DETAIL_SEQ_ID, paymentInfo.getBankDetailSeqId());
            // The id is set and written to the system field before being read here, so the
            // returned prefix matches what paymentInfo holds.
            return paymentInfo.getBankDetailSeqId() + KD_FLAG;
        }
        return "";
    }

    public static String getBankDetailSeqIdFromStr(String kdStr) {
        if (BankBusinessConfig.isAddKDFlagToPay() && kdStr != null && kdStr.length() > 0) {
            int index = kdStr.indexOf(KD_FLAG);
            if (index != -1) {// 如果有kd_标识符
                // For "123_KD_abc" the index is 3, giving "123". With the switch off or no marker,
                // "" comes back, so callers cannot tell those cases apart.
                return kdStr.substring(0, index);
            } else {
                return "";// 只是一个序列号
            }
        } else {
            return "";
        }
    }

    // 清掉返回内容中的银行交易序列号
    public static String cutKDFlag(String kdStr) {
        if (kdStr != null && kdStr.length() > 0) {
            int index = kdStr.indexOf(KD_FLAG);
            if (index != -1) {// 如果有kd_标识符
                // Not gated by the switch: "123_KD_abc" yields "abc", and null, empty or
                // marker-free input is returned unchanged.
                return kdStr.substring(index + KD_FLAG.length());
            }
        }
        return kdStr;
    }

}
