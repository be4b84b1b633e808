/*
 * Finds which submitted payment a bank response refers to, either by bill number or by payee
 * account, payee name and amount. Each lookup returns the first match in list order; otherwise it
 * logs an error and returns null, so callers must handle null.
 */
package kd.ebg.aqap.banks.citic.dc.services;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.log.EBGLogger;

public class PaymentInfosUtil {
    private static EBGLogger log = EBGLogger.getInstance().getLogger(PaymentInfosUtil.class);

    public static PaymentInfo selectPaymentInfoByBillNo(List<PaymentInfo> infos, String billNo) {
        for (int i = 0; i < infos.size(); i++) {
            // The bill number is matched, ignoring case, against each payment's bank detail
            // sequence ID.
            if (infos.get(i).getBankDetailSeqId().equalsIgnoreCase(billNo)) {
                return infos.get(i);
            }
        }
        String errorMsg = String.format(ResManager.loadKDString("也许返回了意外的账单号:%s", "PaymentInfosUtil_4", "ebg-aqap-banks-citic-dc", new Object[0]), billNo);
        log.error(errorMsg);
        return null;
    }


    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> infos, String incomeAccNo, String incomeAccName, String amountStr) {
        BigDecimal amount = new BigDecimal(amountStr);
        // The amount is cut to two decimals rather than rounded, so "100.129" becomes 100.12.
        // BigDecimal.equals also compares scale, so a payment stored as 100.1 would not match
        // 100.10.
        BigDecimal formatedAmount = amount.setScale(2, BigDecimal.ROUND_DOWN);
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getIncomeAccNo().equalsIgnoreCase(incomeAccNo)
                    && infos.get(i).getAmount().equals(formatedAmount) && infos.get(i).getIncomeAccName().equalsIgnoreCase(incomeAccName)) {
                return infos.get(i);
            }
        }
        String errorMsg = String.format(ResManager.loadKDString("也许返回了意外的收款帐号:%1$s或收款户名:%2$s或意外的金额:%3$s", "PaymentInfosUtil_5", "ebg-aqap-banks-citic-dc", new Object[0]), incomeAccNo, incomeAccName, amount);
        log.error(errorMsg);
        return null;
    }
}
