/*
 * Holds one record's status code and turns it into a three-way outcome. setSuccess checks the
 * success list first and the failure list second, ignoring case; a code on neither list leaves the
 * outcome unknown.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.batch;

import kd.ebg.egf.common.framework.bank.info.BankResponse;

public class ABCBankResponse extends BankResponse {
    /**
     * Read through isSuccess. setSuccess never resets it to 0, so an instance reused for a second
     * code can keep the earlier result.
     */
    private int successFlag = 0; // 1:YES， -1:NO， 0：UNKNOWN
    private String statusCode = "";
    private String[] defaultSuccessCodes;
    private String[] defaultFailedCodes;

    /**
     * 默认构造方法，成功状态码为4，失败状态码为5和E
     */
    public ABCBankResponse() {
        defaultSuccessCodes = new String[] { "4" };
        defaultFailedCodes = new String[] { "5", "E" };
    }

    /**
     * Both arrays are stored as given and both are iterated by setSuccess, so neither may be null.
     */
    public ABCBankResponse(String[] successCodes, String[] failedCodes) {
        defaultFailedCodes = failedCodes;
        defaultSuccessCodes = successCodes;
    }

    public int isSuccess() {
        return successFlag;
    }

    /**
     * Example with the default lists: "e" matches "E" and gives -1, while "6" matches neither list
     * and stays 0.
     */
    public void setSuccess(String code) {
        this.statusCode = code;
        for (String key : defaultSuccessCodes) {
            if (key.equalsIgnoreCase(statusCode)) {
                this.successFlag = 1; // 只要进入这 if，流水必定成功
            }
        }
        // 不是成功状态时，判断是不是明确的失败流水
        if (successFlag == 0) {
            for (String key : defaultFailedCodes) {
                if (key.equalsIgnoreCase(statusCode)) {
                    this.successFlag = -1;
                }
            }
        }
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
