/*
 * Holds the code values used in this bank's batch agent-pay messages: the day or night processing
 * mode, file processing states 0 to 8, business and account types, the query delay in minutes and
 * the fixed success code. createSysHeader builds the Transaction element, with its SystemHead and
 * TransHead parts, that starts these requests.
 */
package kd.ebg.aqap.banks.ceb.dc.services.payment.batchindividualpay;

import java.time.LocalDateTime;

import kd.ebg.aqap.banks.ceb.dc.utils.DateHelper;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BatchPayerInfos {


    /**
     * 处理标志
     */
    public static final String DEALMODE_DAY = "1";
    public static final String DEALMODE_NIGHT = "0";


    /**
     * 代发工资清单文件处理状态
     */

    public static final String PROCESSSTATE_PENDING = "0";
    public static final String PROCESSSTATE_PROCESSINGDATA = "1";
    public static final String PROCESSSTATE_PROCESSEDDATA = "2";
    public static final String PROCESSSTATE_PROCESSDATA_ERRO = "3";
    public static final String PROCESSSTATE_PROCESSINGBUSINESS = "4";
    public static final String PROCESSSTATE_FINISHED_OK = "5";
    public static final String PROCESSSTATE_FINISHED_ABNORMAL = "6";
    public static final String PROCESSSTATE_CANCLEED = "7";
    public static final String PROCESSSTATE_FINISHED_CONTAINSFAILED = "8";


    //代发业务
    public static final String BUSSINESSTYPE_PAYROLLCREDIT = "0008";
    public static final String BUSSINESSTYPE_PAYROLLOTHERS = "0092";

    /**
     * 代发类型
     */
    public static final String BUSSINESSTYPE_PAYROLLBATCH = "0169";


    /**
     * 汇入账户类型
     */

    public static final String CUSTOMERACCOUNT_TYPE_PUBLIC = "0"; //对公
    public static final String CUSTOMERACCOUNT_TYPE_ONCE = "A"; //个人一次性账户
    public static final String CUSTOMERACCOUNT_TYPE_OTHERS = "B"; //个人非一次性账户
    /**
     * Whole minutes that must pass after a successful submit before BatchIndividualQueryPayImpl
     * asks the bank for the result.
     */
    public static final int DELAYBATCHQUERYTIME = 2;
    public static final int FILEFLAGNAME_SUCCESS = 1;
    public static final int FILEFLAGNAME_FAILED = 2;
    public static final int FILEFLAGNAME_BATCHFILE = 3;

    public static final int PAYMENTINFO_STATE_SUCCESS = 12;
    public static final int PAYMENTINFO_STATE_FAILED = 13;

    /**
     * 光大固定成功状态码
     */
    public static final String BANK_STATE_SUCCESS = "AAAAAAA";

    /**
     * Builds a new Transaction root. Its SystemHead takes CifNo and UserID from the bank
     * parameters CifNo and OperatorID, sets Language to zh_CN and leaves the other fields empty.
     * Its TransHead carries the given transaction code and the payment's bank batch sequence id.
     * When jnl is true and the payment has a submit success time, JnlDate and JnlTime repeat that
     * time so they match the original submission; otherwise the current time is used.
     */
    public static Element createSysHeader(PaymentInfo paymentInfo, String transcode, boolean jnl) throws EBServiceException {
        Element Transaction = new Element("Transaction");
        Element SystemHead = JDomUtils.addChild(Transaction, "SystemHead");

        JDomUtils.addChild(SystemHead, "Language", "zh_CN");
        JDomUtils.addChild(SystemHead, "Encodeing", "");
        JDomUtils.addChild(SystemHead, "Version", "");
        JDomUtils.addChild(SystemHead, "ServiceName", "");
        JDomUtils.addChild(SystemHead, "CifNo", RequestContextUtils.getBankParameterValue("CifNo"));
        JDomUtils.addChild(SystemHead, "UserID", RequestContextUtils.getBankParameterValue("OperatorID"));
        JDomUtils.addChild(SystemHead, "SyMacFlag", "");
        JDomUtils.addChild(SystemHead, "MAC", "");
        JDomUtils.addChild(SystemHead, "SyPinFlag", "");
        JDomUtils.addChild(SystemHead, "PinSeed", "");
        JDomUtils.addChild(SystemHead, "LicenseId", "");
        JDomUtils.addChild(SystemHead, "Flag", "");
        JDomUtils.addChild(SystemHead, "Note", "");
        Element TransHead = JDomUtils.addChild(Transaction, "TransHead");

        JDomUtils.addChild(TransHead, "TransCode", transcode);
        JDomUtils.addChild(TransHead, "BatchID", paymentInfo.getBankBatchSeqId());


        LocalDateTime dateTime;
        // A null submit time falls back to now even when jnl is true, so dateTime is never null
        // below.
        if (jnl && null != paymentInfo.getSubmitSuccessTime()) {
            dateTime = paymentInfo.getSubmitSuccessTime();
        } else {
            dateTime = LocalDateTime.now();
        }

        JDomUtils.addChild(TransHead, "JnlDate", DateHelper.formatDate(dateTime.toLocalDate()));
        JDomUtils.addChild(TransHead, "JnlTime", DateHelper.formatTime(dateTime.toLocalTime()));


        return Transaction;
    }


}
