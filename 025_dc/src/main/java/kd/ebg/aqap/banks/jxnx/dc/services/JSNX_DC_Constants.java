/*
 * Holds the transaction codes for the balance, detail, batch transfer and transfer result query
 * requests, plus a detail page size stored as the string 10. The balance service writes its code
 * into the request's TrsCode header.
 */
package kd.ebg.aqap.banks.jxnx.dc.services;

/**
 * 报文常量
 */
public interface JSNX_DC_Constants {
    String DetailPageSize = "10";
    /**
     * 当日余额
     * B2EActBalQry
     */
    String BALANCE_TRANCODE = "B2EActBalQry";

    /**
     * 当日交易明细
     */
    String DETAIL_TRANCODE = "B2EActTrsQry";

    /**
     * 企业网上付款申请
     */
    String PAY_TRANCODE = "B2EBatchTransfer";

    /**
     * 支付信息查询
     */
    String QUERYPAY_TRANCODE = "B2EBatchTrsResQry";
}
