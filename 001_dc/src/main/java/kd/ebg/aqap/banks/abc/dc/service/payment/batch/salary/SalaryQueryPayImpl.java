/*
 * Queries the bank for the outcome of a salary batch payment and writes a state onto each payment
 * in the request. pack sends the batch sequence id. parse first judges the whole batch from the
 * response header and the Tulip block. Only when the batch looks finished does it download the
 * result file named in the response and match its records to payments by bank detail sequence id.
 * A payment that the file does not mention is set to UNKNOWN.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.batch.salary;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.ABCBankResponse;
import kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch.ABC_DCFileUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * Used by parse and getStatusMap to log the downloaded file content and every parsed record
     * field.
     */
    private EBGLogger logger = EBGLogger.getInstance().getLogger(SalaryQueryPayImpl.class);

    @Override
    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }

    @Override
    public int getBatchSize() {
        // Largest number of payments handled in one query request.
        return 500;
    }

    @Override
    public String getDeveloper() {
        return "zhang san";
    }

    @Override
    public String getBizCode() {
        // Bank transaction code that pack places in the request root.
        return "CQLT73";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发同步付款状态", "SalaryQueryPayImpl_0", "ebg-aqap-banks-abc-dc");
    }

    /**
     * Builds the query message: the root carries the CQLT73 code and Corp/CustomNo carries the
     * bank batch sequence id of the first payment, so every payment in the request is expected to
     * belong to that one batch; an empty payment list fails on get(0).
     */
    public String pack(BankPayRequest request) {


        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        Element root = ABC_DC_Packer.createABCRoot4New(this.getBizCode());
        Element corp = JDomUtils.addChild(root, "Corp");
        String bankBatchSeqId = paymentInfos.get(0).getBankBatchSeqId();
        JDomUtils.addChild(corp, "CustomNo", bankBatchSeqId);


        return ABC_DC_Packer.covert2ABCMessage(root);

    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // The header gives the response code and message used when the whole batch is marked
        // UNKNOWN by the early exit below.
        Element root = ABC_DC_Parser.parseString2Root(responseStr);
        BankResponse bankResponse = ABC_DC_Parser.parseHeader(root);
        String fileFlag = JDomUtils.getChildText(root, "FileFlag");

        Element cmp = JDomUtils.getChildElement(root, "Cmp");

        Element cme = JDomUtils.getChildElement(root, "Cme");

        // Name of the result file; it is only used when the batch reaches the download branch.
        String fileName = JDomUtils.getChildText(cmp, "BatchFileName");
        String rspSource = JDomUtils.getChildText(root, "RespSource");

        // Batch-level early exit: a non-empty RespSource other than 0, together with FileFlag 0,
        // marks every payment UNKNOWN with the header codes and skips the Tulip and file checks.
        // For example, RespSource 2 with FileFlag 0 returns here, while RespSource 0 or an empty
        // RespSource falls through.
        if (!StringUtils.isEmpty(rspSource) && !"0".equalsIgnoreCase(rspSource) && "0".equalsIgnoreCase(fileFlag)) {
            //交易未确认
            EBGBusinessUtils.setPaymentState(paymentInfos
                    , PaymentState.UNKNOWN
                    , ResManager.loadKDString("交易未确认", "SalaryQueryPayImpl_1", "ebg-aqap-banks-abc-dc")
                    , bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        // Passed to the file download together with the file name.
        String bizSeqId = request.getHeader().getBizSeqID();
        Element tulip = JDomUtils.getChildElement(root, "Tulip");
        // Empty defaults mean a response without Tulip can never be judged a failure: it is
        // UNKNOWN unless FileFlag is 1, in which case the file is still downloaded.
        String status = "";
        String subStatus = "";
        String desc = "";
        if (null != tulip) {
            Element element = JDomUtils.getChildElement(tulip, "批处理");
            status = JDomUtils.getChildText(element, "主机返回状态");
            subStatus = JDomUtils.getChildText(element, "处理状态");
            desc = JDomUtils.getChildText(element, "描述信息");
        }

        // Three outcomes for the whole batch: host status 1 fails every payment with the sub
        // status and description; otherwise every payment stays UNKNOWN unless the sub status is 5
        // or FileFlag is 1; only that remaining case reads per-record results from the file.
        if ("1".equalsIgnoreCase(status)) {
            //主机返回状态为1，交易失败
            EBGBusinessUtils.setPaymentState(paymentInfos
                    , PaymentState.FAIL
                    , ResManager.loadKDString("交易失败", "SalaryQueryPayImpl_6", "ebg-aqap-banks-abc-dc")
                    , subStatus, desc);
        } else if (!"5".equals(subStatus) && !"1".equalsIgnoreCase(fileFlag)) {
            //处理状态不为5且FileFlag不为1，交易未确认
            EBGBusinessUtils.setPaymentState(paymentInfos
                    , PaymentState.UNKNOWN
                    , ResManager.loadKDString("交易未确认", "SalaryQueryPayImpl_1", "ebg-aqap-banks-abc-dc")
                    , subStatus, desc);
        } else {
            String fileContent = "";

            try {
                logger.info("支付请求文件下载开始:文件名=" + fileName + "");
                fileContent = new ABC_DCFileUtil().downloadFile(fileName, bizSeqId);
                logger.info("支付请求文件下载成功.文件内容：");
                logger.info(fileContent);
            } catch (Exception e) {
                logger.error("下载交易结果文件发生异常", e);
                // Every payment is set to UNKNOWN before the service exception leaves parse, so
                // this call leaves none of them marked as succeeded or failed.
                EBGBusinessUtils.setPaymentState(paymentInfos
                        , PaymentState.UNKNOWN
                        , ResManager.loadKDString("下载交易结果文件发生异常", "SalaryQueryPayImpl_7", "ebg-aqap-banks-abc-dc")
                        , subStatus, desc);
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("生成支付请求文件上传文件:%1$s失败", "SalaryQueryPayImpl_15", "ebg-aqap-banks-abc-dc")
                        , fileName), e);
            }

            String[] content = StringUtils.split(fileContent, "|");
            // RecordNum from the Cme block sets how many records are read. When it is absent the
            // count stays 0, the map is empty and every payment ends UNKNOWN. A non-numeric value
            // throws NumberFormatException.
            Integer recordNum = 0;
            String recordNumsString = JDomUtils.getChildText(cme, "RecordNum");
            if (!StringUtils.isEmpty(recordNumsString)) {
                recordNum = Integer.parseInt(recordNumsString);
            }
            Map<String, ABCBankResponse> resultMap = getStatusMap(content, recordNum);
            for (PaymentInfo info : paymentInfos) {
                // The lookup key is the bank detail sequence id, matched against field 5
                // (zero-based) of each record in the file.
                ABCBankResponse response = resultMap.get(info.getBankDetailSeqId());
                if (null == response) {
                    //没返回本条记录，交易未确认
                    EBGBusinessUtils.setPaymentState(info
                            , PaymentState.UNKNOWN
                            , ResManager.loadKDString("银行处理未返回本条记录，状态未知", "SalaryQueryPayImpl_10", "ebg-aqap-banks-abc-dc")
                            , "", "");
                    continue;
                }
                // parse reads isSuccess as 1 for success and -1 for failure. Any other value falls
                // to the status-code checks: code 6 is reported as pending with the 落地待处理 message,
                // and anything else as unconfirmed.
                if (response.isSuccess() == 1) {
                    //返回成功
                    EBGBusinessUtils.setPaymentState(info
                            , PaymentState.SUCCESS
                            , ResManager.loadKDString("交易成功", "SalaryQueryPayImpl_11", "ebg-aqap-banks-abc-dc")
                            , response.getResponseCode(), response.getResponseMessage());
                } else if (response.isSuccess() == -1) {
                    //返回失败
                    EBGBusinessUtils.setPaymentState(info
                            , PaymentState.FAIL
                            , ResManager.loadKDString("交易失败", "SalaryQueryPayImpl_6", "ebg-aqap-banks-abc-dc")
                            , response.getResponseCode(), response.getResponseMessage());
                } else if ("6".equals(response.getStatusCode())) {
                    //待处理, 交易未确认
                    EBGBusinessUtils.setPaymentState(info
                            , PaymentState.UNKNOWN
                            , ResManager.loadKDString("交易未确认", "SalaryQueryPayImpl_1", "ebg-aqap-banks-abc-dc")
                            , response.getResponseCode(), ResManager.loadKDString("落地待处理", "SalaryQueryPayImpl_12", "ebg-aqap-banks-abc-dc"));
                } else {
                    //交易未确认
                    EBGBusinessUtils.setPaymentState(info
                            , PaymentState.UNKNOWN
                            , ResManager.loadKDString("交易未确认", "SalaryQueryPayImpl_1", "ebg-aqap-banks-abc-dc")
                            , response.getResponseCode(), response.getResponseMessage());
                }

            }
        }


        return new EBBankPayResponse(paymentInfos);
    }

    //结果文件以"|"分隔，每条记录占7个字段
    private Map<String, ABCBankResponse> getStatusMap(String[] content, int records) {
        // Record i spans fields i*7 to i*7+6: field 0 is the return code, 1 the S/E status, 5 the
        // external serial number used as the key and 6 the message. For record 2 that reads
        // indices 14, 15, 19 and 20. The array must hold at least records*7 fields, or the
        // indexing runs past its end and throws.
        Map<String, ABCBankResponse> resultMap = new HashMap<>(16);
        for (int i = 0; i < records; i++) {
            String remark = "";
            String status = "";
            String bankCode = "";
            String bankMsg = "";
            int rowNum = 7;
            ABCBankResponse response = null;
            remark = content[i * rowNum + 5];//外围流水号
            status = content[i * rowNum + 1];//交易状态，S成功，E失败
            bankCode = content[i * rowNum + 0];//返回码
            bankMsg = content[i * rowNum + 6];
            String[] succCodes = new String[]{"S"};
            String[] failCodes = new String[]{"E"};
            // The object is built with S as the only success code and E as the only failure code
            // before setSuccess receives the status field.
            response = new ABCBankResponse(succCodes, failCodes);
            logger.info("line:" + i);
            logger.info("remark:" + remark);
            logger.info("status:" + status);
            logger.info("bankCode:" + bankCode);
            logger.info("bankMsg:" + bankMsg);
            response.setSuccess(status);
            response.setResponseCode(bankCode);
            response.setResponseMessage(bankMsg);
            // A record with an empty serial number cannot be matched to a payment and is dropped;
            // a repeated serial number keeps the later record.
            if (!StringUtils.isEmpty(remark)) {
                resultMap.put(remark, response);
            }
        }
        return resultMap;
    }

}
