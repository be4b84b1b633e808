/*
 * Carries the two search inputs for a bank login listing: a short bank name and keywords.
 */
package kd.ebg.aqap.common.entity.biz.listbanklogin;

import java.io.Serializable;

public class ListBankLoginRequestBody  implements Serializable {
    private String bankShortName;           //银行名称
    private String bankKeyWords;              //银行关键字

    /**
     * Both values are plain Strings with no trimming or validation, and stay null when unset.
     */
    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getBankKeyWords() {
        return bankKeyWords;
    }

    public void setBankKeyWords(String bankKeyWords) {
        this.bankKeyWords = bankKeyWords;
    }
}
