/*
 * Classifies a bank response code as success or failure by matching it, ignoring case, against the
 * success and failure code arrays that AbstractBankResponseResult holds.
 */
package kd.ebg.aqap.common.utils;

import kd.ebg.egf.common.utils.AbstractBankResponseResult;

/**
 * @Description 用字符串自定义成功与失败的响应码
 */

public class BankResponseResult extends AbstractBankResponseResult {
    public BankResponseResult(String bankResponseCode) {
        super(bankResponseCode);
    }

    public BankResponseResult(String bankResponseCode, String[] bankSuccessCodes, String[] bankFailedCodes) {
        super(bankResponseCode, bankSuccessCodes, bankFailedCodes);
    }

    @Override
    public void excuteResult() {
        String bankResponseCdoe = super.getResponseCode();
        for (String key : successCodes) {
            if (key.equalsIgnoreCase(bankResponseCdoe)) {
                this.isSuccess = true;
            }
        }
        // Failure codes are checked only when no success code matched, so a code listed in both
        // arrays counts as success and isFailed is left unset here.
        if (!this.isSuccess) {
            for (String key : failedCodes) {
                if (key.equalsIgnoreCase(bankResponseCdoe)) {
                    this.isFailed = true;
                }
            }
        }
    }
}
