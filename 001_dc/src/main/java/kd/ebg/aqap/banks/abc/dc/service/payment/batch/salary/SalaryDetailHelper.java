/*
 * Looks up per-payment results of a batch through the CQLT19 query and writes them onto the
 * payment records. The query method builds the request from the ICS sequence number, sends it and
 * passes the reply to the parser. The parser checks the header code and fetches the result file
 * named in the reply. It turns that file's flat field list into a map keyed by customer sequence
 * number, then matches each payment to it by bank detail sequence id. Any failure on the way
 * surfaces as a service exception.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.batch.salary;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.ext.ResponseFileUtils;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.ABCBankResponse;
import kd.ebg.aqap.banks.abc.dc.service.payment.individual.salary.SalaryHelper;
import kd.ebg.aqap.banks.abc.dc.service.payment.individual.salary.SalaryPacker;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 处理 “查询中间业务明细处理结果（CQLT19）”
 */
public class SalaryDetailHelper {

    /**
     * 查询中间业务明细处理结果（CQLT19）
     */
    public static void queryMidBizDetailResult_CQLT19(PaymentInfo[] paymentInfos, String icsSequence, String bizSeqId) {
        try {
            String queryMsg = null;
            try {
                // Failures in building the request are wrapped with their own message. The outer
                // catch then wraps every exception, this one included, once more as a service
                // exception.
                queryMsg = new SalaryPacker().createMidBizDetailResultRequest_CQLT19(icsSequence);
            } catch (Exception e1) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString(
                        "构造查询中间业务明细处理结果请求报文异常", "SalaryDetailHelper_0", "ebg-aqap-banks-abc-dc", new Object[0]), e1);
            }

            // Sending and parsing run in sequence here. The parser updates the passed payment
            // objects directly, and nothing is returned.
            String recvMsg = SalaryHelper.sendAndRecvMessage(queryMsg);
            parseMidBizDetailResultRsp(paymentInfos, recvMsg, bizSeqId);

        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * 解析响应报文
     */
    public static void parseMidBizDetailResultRsp(PaymentInfo[] paymentInfo, String recvMsg, String bizSeqId) {
        Element root = ABC_DC_Parser.parseString2Root(recvMsg);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        // Only response code 0000 leads to result processing. Any other code throws with the first
        // payment's detail sequence id plus the bank's code and message, so the array must hold at
        // least one payment.
        if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            Element Cmp = root.getChild("Cmp");
            Element Cme = root.getChild("Cme");
            // 获取Cmp中details
            String batchFileName = ParserUtils.checkUnNullableElement(Cmp, "BatchFileName");
            // The result file is fetched by the name the bank gives in Cmp, with the business
            // sequence id passed along. Its contents come back as one flat array of fields.
            String[] splits = ResponseFileUtils.getDetailRspRecords(batchFileName, bizSeqId);
            // 获取记录数
            Integer recordNum = 0;
            // A missing or empty RecordNum leaves the count at 0. That yields an empty map, so
            // every payment ends up unknown as not found whenever the file has fields.
            String recordNumsString = JDomUtils.getChildText(Cme, "RecordNum");
            if (!StrUtil.isEmpty(recordNumsString)) {
                recordNum = Integer.parseInt(recordNumsString);
            }
            // Each record in the result file spans seven consecutive fields.
            int fileNum = 7;
            Map<String, ABCBankResponse> stateMap = getStatusMap(splits, fileNum, recordNum);
            // An empty field array marks the whole batch unknown at once instead of looking up
            // each payment.
            if (splits.length > 0) {
                for (PaymentInfo info : paymentInfo) {
                    ABCBankResponse response = stateMap.get(info.getBankDetailSeqId());
                    // A payment whose detail sequence id has no record in the file is set to
                    // unknown, not failed.
                    if (null == response) {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", "",
                                ResManager.loadKDString("银行返回交易结果文件中未找到对应的付款记录。", "SalaryDetailHelper_1",
                                        "ebg-aqap-banks-abc-dc", new Object[0]));
                    } else if (response.isSuccess() == 1) {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS,
                                ResManager.loadKDString("交易成功", "SalaryDetailHelper_2",
                                        "ebg-aqap-banks-abc-dc", new Object[0]),
                                response.getResponseCode(), response.getResponseMessage());
                    } else if (response.isSuccess() == -1) {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL,
                                ResManager.loadKDString("交易失败", "SalaryDetailHelper_3",
                                        "ebg-aqap-banks-abc-dc", new Object[0]),
                                response.getResponseCode(), response.getResponseMessage());
                    } else {
                        // Any other result of the status check leaves the payment unknown, keeping
                        // the bank's code and message on it.
                        EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                                ResManager.loadKDString("交易状态未知", "SalaryDetailHelper_4",
                                        "ebg-aqap-banks-abc-dc", new Object[0]),
                                response.getResponseCode(), response.getResponseMessage());
                    }
                }
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", "",
                        ResManager.loadKDString("银行返回交易结果文件中记录数为空", "SalaryDetailHelper_5",
                                "ebg-aqap-banks-abc-dc", new Object[0]));
            }
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "查询中间业务明细处理结果异常,对应流水号:%1$s", "SalaryDetailHelper_8",
                    "ebg-aqap-banks-abc-dc", new Object[0]), paymentInfo[0].getBankDetailSeqId())
                    + String.format(ResManager.loadKDString(",错误信息:%1$s", "SalaryDetailHelper_9",
                    "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode() + "," + rsp.getResponseMessage()));
        }
    }

    /**
     * 获取payMap(custno-银行响应结果状态)
     *
     * @param content   file文件内容
     * @param fileNum   每条记录的字段数
     * @param recordNum 记录数
     * @return Map<String, ABCBankResponse> 状态map
     */
    public static Map<String, ABCBankResponse> getStatusMap(String[] content, int fileNum, int recordNum) {
        Map<String, ABCBankResponse> resultMap = new HashMap<>();
        for (int i = 0; i < recordNum; i++) {
            String custNo = "";
            String status = "";
            String bankCode = "";
            String bankMsg = "";
            ABCBankResponse response = null;
            // Fields are read by offset from the start of record i: offset 1 holds the result
            // status, 5 the customer sequence number and 6 the message. For example, the second
            // record (i = 1) takes its status from index 8, its sequence number from index 12 and
            // its message from index 13.
            custNo = content[5 + fileNum * i];// 客户流水号
            status = content[1 + fileNum * i];// 处理结果
            bankCode = content[1 + fileNum * i];
            bankMsg = content[6 + fileNum * i];
            // S counts as success and E as failure. The response object classifies the status
            // against these two lists.
            String[] successCodes = new String[]{"S"};// 成功编码 S:成功
            String[] failedCodes = new String[]{"E"};// 失败编码 E:失败
            response = new ABCBankResponse(successCodes, failedCodes);
            response.setSuccess(status); // 设置状态
            response.setResponseCode(bankCode); // 设置错误码
            response.setResponseMessage(bankMsg); // 设置错误信息
            // Records with an empty customer sequence number are dropped. A repeated number keeps
            // the last record read.
            if (!StrUtil.isEmpty(custNo)) {
                resultMap.put(custNo, response);
            }
        }
        return resultMap;
    }

}
