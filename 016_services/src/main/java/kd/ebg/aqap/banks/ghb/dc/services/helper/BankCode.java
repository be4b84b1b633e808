/*
 * Holds the bank service codes as static strings: the 000000 success code and codes for balance,
 * detail, transfers within and across banks, and payment status.
 */
package kd.ebg.aqap.banks.ghb.dc.services.helper;

/**
 * 银行服务码
 */

public class BankCode {
    public static String SUCCESS_CODE = "000000";
    public static String BANLANCE_CODE = "B2EActBalQry"; //余额查询
    public static String DETAIL_CODE = "B2EWlmqActTrsQry";//明细查询
    public static String INNER_TRANS_CODE = "B2EBankInnerTransfer";//行内转帐
    public static String CROSSBANK_TRANS_CODE = "B2ECrossBankTransfer";//行间转帐
    public static String STAT_CODE = "B2EPaymentStatQry";//付款指令状态查询
}
