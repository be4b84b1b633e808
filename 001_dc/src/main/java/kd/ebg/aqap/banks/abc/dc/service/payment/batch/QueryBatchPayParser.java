/*
 * Reads the bank's answer to a batch status query and writes a state onto the submitted payments.
 * The XML header is checked first. An unconfirmed response, or a batch status of 1, settles the
 * whole batch at once. Otherwise, when the sub-status is 5 or a result file is flagged, the file
 * is downloaded, split by the separator for the transaction type, and turned by getStatusMap into
 * per-record outcomes. Payments are matched to those outcomes by detail sequence id, or for CQRT02
 * by one key built from the total amount and count. Unmatched or undecided entries become UNKNOWN.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.batch;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.salary.SalaryDetailHelper;
import kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch.ABC_DCFileUtil;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 批量交易状态查询，右值
 * 
 */
public class QueryBatchPayParser {

    private static final Logger logger = LoggerFactory.getLogger(QueryBatchPayParser.class);

    /**
     * 处理批量支付返回的结果，修改结果信息
     * @param paymentInfos
     * @param queryResponse
     * @param bizSeqId
     */
    public static void parseQueryBatchPayString(PaymentInfo[] paymentInfos, String queryResponse, String bizSeqId) {
        Element root = ABC_DC_Parser.parseString2Root(queryResponse);
        BankResponse response = ABC_DC_Parser.parseHeader(root);

        // CQRT02取CCTransCode，其余取TransType
        String type = "";
        // The chosen type selects both the file separator and the column positions used in
        // getStatusMap.
        String CCTransCode = JDomUtils.getChildText(root, "CCTransCode").trim();
        if ("CQRT02".equalsIgnoreCase(CCTransCode)) {
            type = CCTransCode;
        } else {
            type = JDomUtils.getChildText(root, "TransType").trim();
        }

        String fileFlag = JDomUtils.getChildText(root, "FileFlag");
        Element cmpElement = JDomUtils.getChildElement(root, "Cmp");
        Element cmeElement = JDomUtils.getChildElement(root, "Cme");
        String fileName = JDomUtils.getChildText(cmpElement, "BatchFileName");

        //RespSource不为0且fileFlag为0时，交易未确认，状态置为未知
        String rspSource = JDomUtils.getChildText(root, "RespSource");
        // This early exit needs all three conditions: RespSource present, RespSource not "0", and
        // FileFlag "0". For example, RespSource "1" with FileFlag "0" marks every payment UNKNOWN
        // with the header's code and message.
        if(!StrUtil.isEmpty(rspSource) && !"0".equalsIgnoreCase(rspSource) && "0".equalsIgnoreCase(fileFlag)){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "QueryBatchPayParser_0", "ebg-aqap-banks-abc-dc", new Object[0]), response.getResponseCode(),
                    response.getResponseMessage());
            return;
        }

        Element batchPlatElement = JDomUtils.getChildElement(root, "BatchPlat");
        String status = "";
        String batchStatus = "";
        String batchDesc = "";

        // Without a BatchPlat element the three values stay empty, so the branch chosen below then
        // rests on FileFlag alone.
        if (null != batchPlatElement) {
            Element batchElement = JDomUtils.getChildElement(batchPlatElement, "批处理");
            status = JDomUtils.getChildText(batchElement, "状态");
            batchStatus = JDomUtils.getChildText(batchElement, "子状态");
            batchDesc = JDomUtils.getChildText(batchElement, "描述");
        }
        //status为1直接失败，否则进入判断
        if ("1".equalsIgnoreCase(status)) {
            // Status "1" fails every payment in the batch, using the sub-status and description as
            // the bank code and message, and no file is read.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "QueryBatchPayParser_5", "ebg-aqap-banks-abc-dc", new Object[0]), batchStatus, batchDesc);
            //batchStatus为5或fileFlag为1时，下载结果文件读取流水的状态
        } else if ("5".equalsIgnoreCase(batchStatus) || "1".equalsIgnoreCase(fileFlag)) {
            // Either condition is enough to fetch the named result file: sub-status 5 or FileFlag
            // 1.
            String fileContent = "";
            try {
                logger.info("支付请求文件下载开始:文件名={}", fileName);
                fileContent =  new ABC_DCFileUtil().downloadFile(fileName, bizSeqId);
                logger.info("支付请求文件下载成功.文件内容：");
                logger.info(fileContent);
            } catch (Exception e) {
                // On a download failure the payments are marked UNKNOWN first and the exception is
                // then rethrown. The caller sees the error with the states already set.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("下载交易结果文件发生异常", "QueryBatchPayParser_6", "ebg-aqap-banks-abc-dc", new Object[0]), batchStatus, batchDesc);
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("生成支付请求文件下载%1$s失败", "QueryBatchPayParser_16", "ebg-aqap-banks-abc-dc", new Object[0]), fileName), e);
            }
            //对fileContent进行按条解析
            String[] content = getSplitStrings(fileContent, BatchPayConstants.getSeperator(type));
            // RecordNum from Cme bounds how many records are read. When it is empty the count
            // stays 0 and the map is empty, so every payment falls into an UNKNOWN branch.
            Integer RecordNum = 0;
            String RecordNums = JDomUtils.getChildText(cmeElement,
                    "RecordNum");
            logger.info("transType:{}", type);
            logger.info("RecordNum:{}", RecordNums);
            if (!StrUtil.isEmpty(RecordNums)) {
                RecordNum = Integer.parseInt(RecordNums);
            }
            Map<String, ABCBankResponse> statusMap = QueryBatchPayParser.getStatusMap(content, type, RecordNum);
            if ("CQRT02".equalsIgnoreCase(type)) {
                // The key is the two-decimal total followed directly by the payment count. For
                // example, a total of "300.50" with 3 payments gives "300.503". It must equal the
                // CQRT02 key that getStatusMap builds from columns 5 and 6.
                String seqKey = BatchPayPacker.getTotalAmount(paymentInfos) + paymentInfos.length;
                logger.info("seqKey：{}", seqKey);
                ABCBankResponse bankResponse = statusMap.get(seqKey);
                if (null == bankResponse) {
                    logger.info("response is null 无法匹配seqKey");
                    //无法匹配流水，状态置为未知
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            ResManager.loadKDString("银行处理未返回本条记录，状态未知", "QueryBatchPayParser_9", "ebg-aqap-banks-abc-dc", new Object[0]), "", "");
                } else {
                    logger.info("status is :{}", bankResponse.isSuccess());
                    logger.info("responseCode is : {}", bankResponse.getResponseCode());
                    logger.info("responseMsg is : {}", bankResponse.getResponseMessage());
                    if (bankResponse.isSuccess() == 1) {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,
                                ResManager.loadKDString("银行处理成功", "QueryBatchPayParser_10", "ebg-aqap-banks-abc-dc", new Object[0]), bankResponse.getResponseCode(),
                                bankResponse.getResponseMessage());
                    } else if (bankResponse.isSuccess() == -1) {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                                ResManager.loadKDString("银行处理失败", "QueryBatchPayParser_11", "ebg-aqap-banks-abc-dc", new Object[0]), bankResponse.getResponseCode(),
                                bankResponse.getResponseMessage());
                    } else {
                        // An undecided CQRT02 result is marked UNKNOWN before the CQLT19 detail
                        // query is called. That query receives the record's response code and the
                        // business sequence id.
                        logger.info("调用明细查询结果接口CQLT19查询付款状态！");
                        //返回未知状态--先置为未知，再查询明细结果
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                                ResManager.loadKDString("银行处理返回状态未知", "QueryBatchPayParser_12", "ebg-aqap-banks-abc-dc", new Object[0]), bankResponse.getResponseCode(),
                                bankResponse.getResponseMessage());

                        SalaryDetailHelper.queryMidBizDetailResult_CQLT19(paymentInfos, bankResponse.getResponseCode(), bizSeqId);
                    }
                }
            } else {
                // Each payment is looked up by its detail sequence id. That is the value written
                // first on each IBBF01 or IBBF02 upload line.
                for (PaymentInfo paymentInfo : paymentInfos) {
                    //根据流水号将响应的银行状态与实际提交的流水信息匹配
                    ABCBankResponse bankResponse = statusMap.get(paymentInfo.getBankDetailSeqId());
                    if (null == bankResponse) {
                        //无法匹配流水，状态置为未知
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                                ResManager.loadKDString("银行处理未返回本条记录，状态未知", "QueryBatchPayParser_9", "ebg-aqap-banks-abc-dc", new Object[0]), "", "");
                    } else if (bankResponse.isSuccess() == 1) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                                ResManager.loadKDString("银行处理成功", "QueryBatchPayParser_10", "ebg-aqap-banks-abc-dc", new Object[0]), bankResponse.getResponseCode(),
                                bankResponse.getResponseMessage());
                    } else if (bankResponse.isSuccess() == -1) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                                ResManager.loadKDString("银行处理失败", "QueryBatchPayParser_11", "ebg-aqap-banks-abc-dc", new Object[0]), bankResponse.getResponseCode(),
                                bankResponse.getResponseMessage());
                    } else if ("6".equals(bankResponse.getStatusCode())) {//6-落地
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                                ResManager.loadKDString("银行处理返回状态未知", "QueryBatchPayParser_12", "ebg-aqap-banks-abc-dc", new Object[0]), bankResponse.getResponseCode(),
                                ResManager.loadKDString("落地待处理", "QueryBatchPayParser_13", "ebg-aqap-banks-abc-dc", new Object[0]));
                    } else {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                                ResManager.loadKDString("银行处理返回状态未知", "QueryBatchPayParser_12", "ebg-aqap-banks-abc-dc", new Object[0]), bankResponse.getResponseCode(),
                                bankResponse.getResponseMessage());
                    }
                }
            }
        } else {
            //batchStatus不是5且fileFlag不是1时，该批次交易状态未知
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果无法待确认", "QueryBatchPayParser_14", "ebg-aqap-banks-abc-dc", new Object[0]), batchStatus, batchDesc);
        }
    }

    /**
     * Produces one flat array of fields for the whole file, with no record boundaries.
     * getStatusMap therefore addresses each record by index times its field count.
     */
    private static String[] getSplitStrings(String fileContent, String seperator) {
        return StringUtils.split(fileContent, seperator);
    }

    /**
     * 返回以流水号为键，银行处理返回结果为值的记录包
     * @param content
     * @param type
     * @param RecordNum
     * @return
     */
    public static Map<String, ABCBankResponse> getStatusMap(String[] content, String type, int RecordNum) {
        // Reads RecordNum consecutive records. Each record has a fixed width for its type: 15
        // fields for IBBF01, 14 for IBBF02 and 21 for CQRT02. For example, for IBBF02 record index
        // 2, the key is field 28, the status field 39, the code field 40 and the message field 41.
        // A file with fewer fields than the count implies throws ArrayIndexOutOfBoundsException.
        Map<String, ABCBankResponse> statusMap = new HashMap<String, ABCBankResponse>();
        for(int index = 0 ; index < RecordNum ; index++){

            String merchantNo = "";
            String status = "";
            String responseCode = "";
            String responseMsg = "";
            // The initial 13 is never used for reading. Each handled type overwrites it, and any
            // other type leaves bankResponse null, which triggers the exception below.
            int seperatorLocation = 13;
            ABCBankResponse bankResponse = null;
            logger.info("type:{}", type);
            if ("IBBF01".equalsIgnoreCase(type)) {
                seperatorLocation = 15;
                merchantNo = content[index *  seperatorLocation];
                status = content[index * seperatorLocation + 12];
                responseCode = content[index * seperatorLocation + 13];
                responseMsg = content[index * seperatorLocation + 14];
                // IBBF01 and IBBF02 use the default codes: 4 means success, and 5 or E means
                // failure.
                bankResponse = new ABCBankResponse();

            } else if ("IBBF02".equalsIgnoreCase(type)) {
                seperatorLocation = 14;
                merchantNo = content[index * seperatorLocation];
                status = content[index * seperatorLocation + 11];
                responseCode = content[index * seperatorLocation + 12];
                responseMsg = content[index * seperatorLocation + 13];
                bankResponse = new ABCBankResponse();

            } else if ("CQRT02".equalsIgnoreCase(type)) {
                seperatorLocation = 21;
                // CQRT02 records carry no per-payment sequence id. The key joins columns 5 and 6
                // so it can equal the amount-plus-count key built by the caller, and the response
                // code comes from column 0.
                merchantNo = content[index * seperatorLocation + 5] + content[index * seperatorLocation + 6];
                status = content[index * seperatorLocation + 11];
                responseCode = content[index * seperatorLocation];
                responseMsg = content[index * seperatorLocation + 15];
                String[] successCodes = { "S" };
                String[] failedCodes = { "1" };
                // For CQRT02, "S" means success and "1" means failure. Any other status stays
                // unknown and leads the caller to the CQLT19 detail query.
                bankResponse = new ABCBankResponse(successCodes, failedCodes);

            }


            logger.info("line:{}",index);
            logger.info("custNo:{}", merchantNo);
            logger.info("status:{}", status);
            logger.info("bankCode:{}", responseCode);
            logger.info("bankMsg:{}", responseMsg);

            // Reached for any type other than the three handled ones, so an unexpected TransType
            // fails the whole parse instead of producing an empty map.
            if (bankResponse == null || status == null) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("response和status为null", "QueryBatchPayParser_15", "ebg-aqap-banks-abc-dc", new Object[0]));

            }
            bankResponse.setSuccess(status);
            bankResponse.setResponseCode(responseCode);
            bankResponse.setResponseMessage(responseMsg);
            // Records with an empty key are dropped. A repeated key keeps the later record,
            // because put overwrites the earlier one.
            if (!StrUtil.isEmpty(merchantNo)){
                statusMap.put(merchantNo, bankResponse);
            }

        }
        return statusMap;
    }

}
