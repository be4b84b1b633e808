/*
 * Holds the element names and transaction codes used to build and read this bank's XML messages.
 * These cover request header fields, response status fields, the trnCode values for each query or
 * transfer, and the field names of account lists, detail records and transfer targets. As
 * interface fields they are all implicitly public static final strings.
 */
package kd.ebg.aqap.banks.cmbc.dc.services;

public interface Constants {
    String CMBC = "CMBC";
    String requestHeader = "requestHeader";
    String xDataBody = "xDataBody";
    String header = "header";
    String version = "version";
    String security = "security";
    String lang = "lang";
    String trnCode = "trnCode";
    String dtClient = "dtClient";
    String clientId = "clientId";
    String userId = "userId";
    /**
     * The constant is named userPd, but its value is userPswd, matching CmbcMetaDataImpl.userPd.
     */
    String userPd = "userPswd";
    String language = "language";
    String appId = "appId";
    String appVer = "appVer";

    //response
    String responseHeader = "responseHeader";
    /**
     * Status fields read from inside responseHeader.
     */
    String status = "status";
    String code = "code";
    String message = "message";
    String dtServer = "dtServer";
    String dtDead = "dtDead";


    //request trnCode

    //外联平台
    String qryDate = "qryDate";//平台当前日期
    String qryBal = "qryBal";//查询账户余额
    String qryDtl = "qryDtl";//查询账户明细业务码

    String Xfer = "Xfer";//发起转账请求，相当于平台下单请求。单笔或批量处理请求

    String TransferXfer = "TransferXfer";//文件方式


    //db
    String qryXfer = "qryXfer";//查询转账交易执行结果
    /**
     * The constant is named qryDld, but the value sent is detailLoad.
     */
    String qryDld = "detailLoad";//下载对账单明细

    //直联
    String trsDtlDownLoad = "trsDtlDownLoad";//交易明细下载
    String qryBalNew = "qryBalNew";//实时余额查询
    String qryHistoryBal = "qryHistoryBal";//历史余额查询
    String XJCActFincDetail = "XJCActFincDetail";//现金管理账户融资查询

    //根据请求请写
    String trnId = "trnId";//请求流水号
    /**
     * Query parameters: the account list and number, the date range, and the startNo and endNo
     * paging bounds.
     */
    String acntList = "acntList";
    String acntNo = "acntNo";
    String dateFrom = "dateFrom";
    String dateTo= "dateTo";
    String startNo = "startNo";
    String endNo = "endNo";
    String typeCode = "typeCode";

    String totalNum = "totalNum";
    String dtlList = "dtlList";
    String dtlInfo = "dtlInfo";

    /**
     * Field names of each detail record inside dtlList.
     */
    String svrId = "svrId";
    String acntName = "acntName";
    String type = "type";
    String actDate = "actDate";
    String intrDate = "intrDate";
    String chequeNum = "chequeNum";
    String amount = "amount";
    String opAcntNo = "opAcntNo";
    String opAcntName = "opAcntName";
    String opBankName = "opBankName";
    String opBankAddr = "opBankAddr";
    String opAreaCode = "opAreaCode";
    String explain = "explain";
    String balance = "balance";
    String recseq = "recseq";
    //只有qryXfer
    String timestamp = "timestamp";
    //只有qryDtl
    String insId = "insId";
    //其他
    String acntToNo = "acntToNo";
    String acntToName = "acntToName";
    String externBank = "externBank";
    String localFlag = "localFlag";
    String rcvCustType = "rcvCustType";
    String bankCode = "bankCode";
    String bankName = "bankName";
    String bankAddr = "bankAddr";
    String areaCode = "areaCode";

    /**
     * Mixed-case names such as AcNo and BeginDate must stay exactly as written, because XML
     * element names are case-sensitive.
     */
    String AcNo = "AcNo";
    String VirtualAcNo = "VirtualAcNo";
    String BeginDate = "BeginDate";
    String EndDate="EndDate";
    String recordNumber="recordNumber";
}
