/*
 * Interprets the bank's replies to a batch payment status query and writes the outcome onto each
 * PaymentInfo. parseQueryPay reads the 6W2104 reply and maps the batch-level F_STATUS to one state
 * for every payment in the batch. parseQueryPay6W0111 runs after a 6W0111 reply. It downloads the
 * result file named in the earlier 6W2104 reply and parses it with a FileHelper chosen per
 * account. It then sets each payment to SUCCESS, FAIL or UNKNOWN from its own line.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Constants;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.fileUtil.FileHelper;
import kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay.fileUtil.FileHelperFactory;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class QueryPayParser {
    /*支付状态查询应答*/
    public void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        Element rspRoot = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(rspRoot);

        // Only the response code 000000 leads to reading TX_INFO. Any other code sets every
        // payment to UNKNOWN and records that code and the bank's message.
        String rspCode = response.getResponseCode();
        if ("000000".equalsIgnoreCase(rspCode)) {
            Element rspTxInfo = rspRoot.getChild("TX_INFO");
            // F_STATUS is required and is checked by checkUnNullableElement, while F_MSG may be
            // missing.
            String fState = ParserUtils.checkUnNullableElement(rspTxInfo, "F_STATUS");
            String fMsg = rspTxInfo.getChildTextTrim("F_MSG");
            // When the bank sends no message text, the description is looked up in
            // Status_OF_6W2104 under the status code.
            if (StringUtils.isEmpty(fMsg)) {
                fMsg = CCB_DC_Constants.Status_OF_6W2104.get(fState);
            }

            // Status 0 is the only batch status here that becomes FAIL. Statuses 1, 2 and 3 stay
            // SUBMITED, and any other code becomes UNKNOWN.
            if ("0".equalsIgnoreCase(fState)) {//交易处理失败
                EBGBusinessUtils.setPaymentState(
                        paymentInfos,
                        PaymentState.FAIL,
                        ResManager.loadKDString("交易处理失败", "QueryPayParser_0", "ebg-aqap-banks-ccb-dc", new Object[0]),
                        fState, fMsg);
            } else if ("1".equalsIgnoreCase(fState)) {//处理完成
                // Status 1 stays SUBMITED rather than final on purpose. The caller treats SUBMITED
                // together with bank status 1 as its cue to fetch the per-payment result file.
                EBGBusinessUtils.setPaymentState(
                        paymentInfos,
                        PaymentState.SUBMITED,
                        ResManager.loadKDString("交易处理完成", "QueryPayParser_1", "ebg-aqap-banks-ccb-dc", new Object[0]),
                        fState, fMsg);
            } else if ("2".equalsIgnoreCase(fState)) {//正在处理中
                EBGBusinessUtils.setPaymentState(
                        paymentInfos,
                        PaymentState.SUBMITED,
                        ResManager.loadKDString("交易处理中", "QueryPayParser_2", "ebg-aqap-banks-ccb-dc", new Object[0]),
                        fState, fMsg);

            } else if ("3".equalsIgnoreCase(fState)) {//网银审批中
                EBGBusinessUtils.setPaymentState(
                        paymentInfos,
                        PaymentState.SUBMITED,
                        ResManager.loadKDString("网银审批中", "QueryPayParser_3", "ebg-aqap-banks-ccb-dc", new Object[0]),
                        fState, fMsg);

            } else {
                // For an unlisted status such as "9", the code is formatted into the UNKNOWN
                // message so it can be traced later.
                EBGBusinessUtils.setPaymentState(
                        paymentInfos,
                        PaymentState.UNKNOWN,
                        String.format(ResManager.loadKDString("交易未知，银行状态码:%s", "QueryPayParser_11", "ebg-aqap-banks-ccb-dc", new Object[0]), fState),
                        fState, fMsg);
            }
        } else {
            EBGBusinessUtils.setPaymentState(
                    paymentInfos,
                    PaymentState.UNKNOWN,
                    String.format(ResManager.loadKDString("交易未知，银行响应码：%s", "QueryPayParser_12", "ebg-aqap-banks-ccb-dc", new Object[0]), rspCode),
                    rspCode, response.getResponseMessage());
        }
    }

    /**
     * 6W0111应答成功时，下载6W2104应答中的结果文件并按明细设置各笔交易状态。
     */
    public void parseQueryPay6W0111(PaymentInfo[] paymentInfos, String rspStr6W0111, String rspStr6W2104) throws EBServiceException {
        // Only the 6W0111 reply decides whether a file is fetched. The file name comes from FILE_A
        // of the 6W2104 reply, so both strings must belong to the same batch.
        Element rspRoot = CCB_DC_Parser.parseString2Root(rspStr6W0111);//6W0111应答
        BankResponse response = CCB_DC_Parser.parseResponse(rspRoot);

        String rspCode = response.getResponseCode();
        if ("000000".equalsIgnoreCase(rspCode)) {
            //下载文件
            Element rspRoot6W2104 = CCB_DC_Parser.parseString2Root(rspStr6W2104);//2104批量代付支付状态查询应答
            Element rspTxInfo = rspRoot6W2104.getChild("TX_INFO");
            String fileName = ParserUtils.checkUnNullableElement(rspTxInfo, "FILE_A");
            CCB_DCFileUtil fileUtil = new CCB_DCFileUtil();
            String fileContent = fileUtil.downloadFile(fileName);

            //解析文件内容
            String batchPayFileType = BankBusinessConfig.getBatchPayFileType(paymentInfos[0].getAccNo());
            FileHelper fileHelper = FileHelperFactory.createFileHelper(batchPayFileType);
            // This has to run before parseFileContent, because the old-template helper reads this
            // parameter as its key for lines whose summary carries no detail id.
            RequestContextUtils.setRunningParam("ccb_bank_batch_id", paymentInfos[0].getBankBatchSeqID());
            Map resultMap = fileHelper.parseFileContent(fileContent);

            for (PaymentInfo paymentInfo : paymentInfos) {
                String id = fileHelper.genKey(paymentInfo);

                // The per-payment key from genKey is tried first, then the bank batch id. For
                // example, an old-template line keyed by the batch id matches every payment in
                // that batch.
                if (resultMap.containsKey(id) || resultMap.containsKey(paymentInfo.getBankBatchSeqID())) {
                    //此笔交易在文件中出现
                    String status = (String) (resultMap.containsKey(id) ? resultMap.get(id) : resultMap.get(paymentInfo.getBankBatchSeqID()));
                    // Helpers store the literal "SUCCESS" for a successful line. Any other value
                    // is an error code or message taken from the file, so the payment becomes FAIL
                    // with that value kept as its message.
                    if ("SUCCESS".equalsIgnoreCase(status)) {
                        EBGBusinessUtils.setPaymentState(
                                paymentInfo,
                                PaymentState.SUCCESS,
                                ResManager.loadKDString("交易成功", "QueryPayParser_6", "ebg-aqap-banks-ccb-dc", new Object[0]),
                                status, ResManager.loadKDString("交易成功", "QueryPayParser_6", "ebg-aqap-banks-ccb-dc", new Object[0]));
                    } else {
                        EBGBusinessUtils.setPaymentState(
                                paymentInfo,
                                PaymentState.FAIL,
                                ResManager.loadKDString("交易失败", "QueryPayParser_7", "ebg-aqap-banks-ccb-dc", new Object[0]),
                                ResManager.loadKDString("失败", "QueryPayParser_8", "ebg-aqap-banks-ccb-dc", new Object[0]), status);
                    }
                } else {
                    //此笔交易不在文件中出现
                    EBGBusinessUtils.setPaymentState(
                            paymentInfo,
                            PaymentState.UNKNOWN,
                            ResManager.loadKDString("未知交易情况", "QueryPayParser_9", "ebg-aqap-banks-ccb-dc", new Object[0]), "", "");
                }

            }
        } else {
            // When 6W0111 fails, no file is read and every payment in the batch is left UNKNOWN
            // with the 6W0111 code and message.
            EBGBusinessUtils.setPaymentState(
                    paymentInfos,
                    PaymentState.UNKNOWN,
                    ResManager.loadKDString("处理结果文件下载失败", "QueryPayParser_10", "ebg-aqap-banks-ccb-dc", new Object[0]),
                    rspCode, response.getResponseMessage());
        }

    }
}
