/*
 * Names the XML element tags used in the bank's request and reply messages, grouped by interface,
 * plus three tables that turn status codes into localized text, each table keyed by the
 * transaction code in its name. CCB_DC_Parser reads RETURN_CODE and RETURN_MSG through these
 * constants, while CCB_DC_Packer writes the header tags as literals with the same values. The
 * class also holds the separator that CCB_DC_Packer.getExplain inserts into the payment purpose,
 * plus a few numeric settings.
 */
package kd.ebg.aqap.banks.ccb.dc.services;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

public class CCB_DC_Constants {

    /**
     * REQUEST_SN, CUST_ID, USER_ID, CIPH, TX_CODE and LANGUAGE carry the same strings as the
     * children CCB_DC_Packer.createTransactionHeader writes under its root TX, but the packer uses
     * literals, so changing a value here does not change the header.
     */
    public final static String REQUEST_SN = "REQUEST_SN";
    public final static String CUST_ID = "CUST_ID";
    public final static String USER_ID = "USER_ID";
    /**
     * CIPH holds the tag "PASSWORD", matching both the login key in CcbDcMetaDataImpl and the
     * header tag the packer writes.
     */
    public final static String CIPH = "PASSWORD";
    public final static String TX = "TX";
    public final static String TX_INFO = "TX_INFO";
    public final static String TX_CODE = "TX_CODE";
    public final static String LANGUAGE = "LANGUAGE";

    public final static String DbAccNo = "DbAccNo";

    // 银行返回
    public final static String RETURN_CODE = "RETURN_CODE";
    /**
     * RETURN_CODE and RETURN_MSG are the reply tags CCB_DC_Parser.parseResponse copies into a
     * BankResponse.
     */
    public final static String RETURN_MSG = "RETURN_MSG";

    /**
     * Account numbers appear under several distinct tags (ACC_NO, ACCNO, ACC_NO1, ACC_NO2,
     * PAY_ACCNO, RECV_ACCNO); each interface uses its own, so they cannot be merged or swapped.
     */
    public final static String ACC_NO = "ACC_NO";
    public final static String BALANCE = "BALANCE";
    public final static String BALANCE1 = "BALANCE1";
    public final static String INTEREST = "INTEREST";
    public final static String INTEREST_RATE = "INTEREST_RATE";
    public final static String ACC_STATUS = "ACC_STATUS";
    public final static String RESV_NAME1 = "RESV_NAME1";
    public final static String RESV1 = "RESV1";
    public final static String RESV_NAME2 = "RESV_NAME2";
    public final static String RESV2 = "RESV2";
    public final static String REM1 = "REM1";
    public final static String REM2 = "REM2";
    public final static String PAY_ACCNO = "PAY_ACCNO";

    // 批量代发工资
    public final static String RECV_ACCNO = "RECV_ACCNO";
    /**
     * RECV_ACC_NAME here and RECV_ACCNAME in the file-conversion group are different tags; using
     * one for the other changes the element name.
     */
    public final static String RECV_ACC_NAME = "RECV_ACC_NAME";
    public final static String RECV_UBANKNO = "RECV_UBANKNO";
    public final static String RECV_OPENACC_DEPT = "RECV_OPENACC_DEPT";
    public final static String USEOF = "USEOF";
    public final static String SIGN_INFO = "SIGN_INFO";

    // 提交批量代发工资
    public final static String RECV_EXCHANGENO = "RECV_EXCHANGENO";
    public final static String RECV_COUNTERNO = "RECV_COUNTERNO";

    // 查询批量代发工资结果
    public final static String DEAL_TYPE = "DEAL_TYPE";
    public final static String REQUEST_SN1 = "REQUEST_SN1";

    public final static String DEAL_RESULT = "DEAL_RESULT";
    public final static String MESSAGE = "MESSAGE";

    // 账户明细查询接口
    public final static String START_DATE = "START_DATE";
    public final static String END_DATE = "END_DATE";
    public final static String START_PAGE = "START_PAGE";
    public final static String POSTSTR = "POSTSTR";
    public final static String PAGE_COUNT = "PAGE_COUNT";
    public final static String ERR_LEVEL = "ERR_LEVEL";
    public final static String ERR_MSG = "ERR_MSG";
    public final static String DETAIL = "DETAIL";
    public final static String CUR_TYPE = "CUR_TYPE";
    public final static String ACC_NO1 = "ACC_NO1";
    public final static String ACC_NAME1 = "ACC_NAME1";
    public final static String AMOUNT = "AMOUNT";
    /**
     * XML tags are case sensitive, so the mixed-case value "dORc" must be kept exactly as written.
     */
    public final static String dORc = "dORc";
    public final static String CREDIT_TYPE = "CREDIT_TYPE";
    public final static String CREDIT_NO = "CREDIT_NO";
    public final static String TRAN_DATE = "TRAN_DATE";
    public final static String ABSTRACT = "ABSTRACT";
    public final static String BILL_CODE = "BILL_CODE";
    public final static String ACC_NO2 = "ACC_NO2";
    public final static String OTHER_NAME = "OTHER_NAME";
    public final static String USEOF_CODE = "USEOF_CODE";

    // 批量付款接口(对公)
    public final static String ACCNO = "ACCNO";
    public final static String BILL_DESC = "BILL_DESC";
    public final static String TRAN_TYPE = "TRAN_TYPE";
    public final static String USEOF_DESC = "USEOF_DESC";
    public final static String BILLDESC = "BILLDESC";
    public final static String BILL_FLAG = "BILL_FLAG";
    public final static String USE = "USE";

    public final static String SEND_FILE = "SEND_FILE";
    public final static String ORI_FILE = "ORI_FILE";

    // 批量付款接口，批量收款接口(对公)
    public final static String COUNT = "COUNT";

    // 审核调整流向
    public final static String FLOW_FLAG = "FLOW_FLAG";

    // 异步请求查询文件读取
    public final static String ASYN_FLAG = "ASYN_FLAG";

    // 签名，客户CA证书
    public final static String SIGNCERT = "SIGNCERT";

    // 用于批量查询延迟设置时间
    public final static int delayBatchQueryTime = 1;

    // 以下是文件转化使用的字段，
    // 查询外联结果使用的字段
    public final static String F_STATUS = "F_STATUS";
    public final static String F_MSG = "F_MSG";
    public final static String FILE_S = "FILE_S";
    public final static String FILE_F = "FILE_F";
    public final static String FILE_A = "FILE_A";

    public final static String TOTAL_AMOUNT = "TOTAL_AMOUNT";
    public final static String TOTAL_NUM = "TOTAL_NUM";
    public final static String CUR_PAGE = "CUR_PAGE";
    public final static String NEXT_OPERID = "NEXT_OPERID";

    /**
     * Each result list is split three ways with its own amount, count and list tag: SUCCESS_*,
     * FAIL_* and UNCERTAIN_*.
     */
    public final static String SUCCESS_AMOUNT = "SUCCESS_AMOUNT";
    public final static String SUCCESS_NUM = "SUCCESS_NUM";
    public final static String SUCCESS_LIST = "SUCCESS_LIST";
    public final static String OID = "OID";
    public final static String RECV_ACCNAME = "RECV_ACCNAME";
    public final static String FILE_MEMO1 = "FILE_MEMO1";
    public final static String FILE_MEMO2 = "FILE_MEMO2";
    public final static String STATUS = "STATUS";
    public final static String REMARK = "REMARK";
    public final static String PAY_ACCNAME = "PAY_ACCNAME";
    public final static String UBANK_NO = "UBANK_NO";
    public final static String UBANK_NAME = "UBANK_NAME";

    public final static String FAIL_AMOUNT = "FAIL_AMOUNT";
    public final static String FAIL_NUM = "FAIL_NUM";
    public final static String FAIL_LIST = "FAIL_LIST";

    public final static String UNCERTAIN_AMOUNT = "UNCERTAIN_AMOUNT";
    public final static String UNCERTAIN_NUM = "UNCERTAIN_NUM";
    public final static String UNCERTAIN_LIST = "UNCERTAIN_LIST";
    public final static String SOURCE = "SOURCE";
    public final static String FILEPATH = "FILEPATH";
    public final static String LOCAL_REMOTE = "LOCAL_REMOTE";

    /**
     * Status codes "0" to "9" plus "A". A code outside the table makes get return null, so a
     * caller must handle unknown codes. The table uses double-brace initialization: an anonymous
     * HashMap subclass whose instance initializer calls put, which is why it declares
     * serialVersionUID. Its texts are fetched once, when the class is initialized, and not on each
     * lookup.
     */
    public final static Map<String, String> Status_OF_6W0600 = new HashMap<String, String>(16) {
        private static final long serialVersionUID = 1L;

        {
            put("0", ResManager.loadKDString("已记账未复核", "CCB_DC_Constants_0",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("1", ResManager.loadKDString("复核中", "CCB_DC_Constants_1",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("2", ResManager.loadKDString("交易成功城综网处理", "CCB_DC_Constants_2",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("3", ResManager.loadKDString("交易成功清算处理", "CCB_DC_Constants_3",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("4", ResManager.loadKDString("交易成功手工处理", "CCB_DC_Constants_4",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("5", ResManager.loadKDString("交易失败", "CCB_DC_Constants_5",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("6", ResManager.loadKDString("不确定", "CCB_DC_Constants_6",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("7", ResManager.loadKDString("复核完毕，等待解付（对E票类交易）", "CCB_DC_Constants_7",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("8", ResManager.loadKDString("批量收款复核中（专门用于批量收款发往城综网之前）", "CCB_DC_Constants_8",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("9", ResManager.loadKDString("异步处理，等待发送", "CCB_DC_Constants_9",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("A", ResManager.loadKDString("单据被废除", "CCB_DC_Constants_10",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
        }
    };

    /**
     * Six codes. "1" reuses resource key CCB_DC_Constants_1 from the 6W0600 table, so both show
     * the same text. Here "3" means failure and "4" success, while in the 6W0600 table both are
     * success variants and "5" is failure, so each code must be read against its own interface's
     * table.
     */
    public final static Map<String, String> Status_OF_6W1503 = new HashMap<String, String>(16) {
        private static final long serialVersionUID = 1L;

        {
            put("3", ResManager.loadKDString("失败", "CCB_DC_Constants_11",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("4", ResManager.loadKDString("成功", "CCB_DC_Constants_12",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("6", ResManager.loadKDString("不确定;", "CCB_DC_Constants_13",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("1", ResManager.loadKDString("复核中", "CCB_DC_Constants_1",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("2", ResManager.loadKDString("复核完毕，等待账务系统处理", "CCB_DC_Constants_14",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("A", ResManager.loadKDString("废单", "CCB_DC_Constants_15",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
        }
    };

    /**
     * Four codes, "0" to "3", where "0" is failure and "1" is completion, which again differs from
     * the other two tables.
     */
    public final static Map<String, String> Status_OF_6W2104 = new HashMap<String, String>(16) {
        private static final long serialVersionUID = 1L;

        {
            put("0", ResManager.loadKDString("处理失败", "CCB_DC_Constants_16",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("1", ResManager.loadKDString("处理完成", "CCB_DC_Constants_17",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("2", ResManager.loadKDString("处理中;", "CCB_DC_Constants_18",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
            put("3", ResManager.loadKDString("网银审批中", "CCB_DC_Constants_19",
                    "ebg-aqap-banks-ccb-dc", new Object[0]));
        }
    };
    // 明细流水号与用途之间的分隔符
    public final static String SRC_NUMBER_SPLIT = "_KD_";
    public final static String SRC_DETAIL_SPLIT = "NO@";

    public final static int PAGERECORDNUM = 20;

}
