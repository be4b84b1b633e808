/*
 * Parses the bank's reply to a batch payment query and writes a result onto every PaymentInfo in
 * the batch. parseQueryPay first checks the header response code, then the statusId block under
 * xDataBody, and only then reads the per-payment rows in batchTransfers/fileContent.
 * parseFileContent marks the whole batch UNKNOWN before reading rows, so only payments that appear
 * in the bank's file move to SUCCESS or FAIL. Every path, including a thrown exception, returns a
 * response wrapping the same array.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch;

import com.google.common.collect.Lists;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Parser;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 批量付款查询返回包解析类
 */
public class QueryPayParser {

    private static EBGLogger log = EBGLogger.getInstance().getLogger(QueryPayParser.class);

    /**
     * Never lets a parsing exception escape: anything thrown below is caught, and the whole batch
     * is set to UNKNOWN with the exception message.
     */
    public static EBBankPayResponse parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        try {
            String charset = RequestContextUtils.getCharset();

            Element root = JDomUtils.string2Root(rspStr, charset);
            BankResponse bankResponse = Parser.parseResponse(root);
            String responseCode = bankResponse.getResponseCode();
            // A non-zero header code means the query itself was not answered, so per-payment rows
            // are not read.
            if (!"0".equalsIgnoreCase(responseCode)) {
                // Only this one header code is treated as a definite failure of the whole batch;
                // every other non-zero code leaves the batch UNKNOWN.
                if ("E1602".equalsIgnoreCase(bankResponse.getResponseCode())) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "",
                        bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                    return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
                }

                // 不等于0的直接置异常，写入银行返回信息
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知",
                    "QueryPayParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), bankResponse.getResponseCode(),
                    bankResponse.getResponseMessage());
                return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
            }
            // If xDataBody is absent, the getChild call on null throws, and the catch below turns
            // that into UNKNOWN.
            Element xDataBody = root.getChild("xDataBody");
            Element statusId = xDataBody.getChild("statusId");
            if (null == statusId) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行返回的statusId节点为空",
                    "QueryPayParser_1", "ebg-aqap-banks-cmbc-dc", new Object[0]), "", "");
                return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
            }

            // Any exception raised while reading statusCode falls through to the catch block as
            // well.
            String statusCode = ParserUtils.checkUnNullableElement(statusId, "statusCode");
            String statusSeverity = statusId.getChildTextTrim("statusSeverity");
            String statusErrMsg = statusId.getChildTextTrim("statusErrMsg");
            // The message joins severity and text without a separator: severity "W" and text
            // "busy" give "Wbusy"; an empty severity leaves just the text.
            String msg = statusErrMsg;
            if (!StringUtils.isEmpty(statusSeverity)) {
                msg = statusSeverity + statusErrMsg;
            }

            // A non-zero status code is passed on as the bank status with the combined message,
            // but the outcome stays UNKNOWN rather than FAIL.
            if (!"0".equalsIgnoreCase(statusCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", statusCode, msg);
                return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
            }
            Element batchTransfers = xDataBody.getChild("batchTransfers");
            // Unlike the earlier checks, this branch does not return; the null check below skips
            // row parsing and control reaches the final return.
            if (null == batchTransfers) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行返回的batchTransfers节点不存在",
                    "QueryPayParser_2", "ebg-aqap-banks-cmbc-dc", new Object[0]), "", "");
            }
            if (batchTransfers != null) {
                String fileContent = batchTransfers.getChildTextTrim("fileContent");
                // When fileContent is empty, this method does not change the payment states.
                if (StringUtils.isNotEmpty(fileContent)) {
                    parseFileContent(paymentInfos, fileContent);
                }
            }

        } catch (Exception e) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                String.format(ResManager.loadKDString("交易结果解析出错:%s",
                "QueryPayParser_13", "ebg-aqap-banks-cmbc-dc", new Object[0]), e.getMessage()), "", "");
        }

        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }

    /**
     * Expects rows separated by "^" and fields separated by "|". Field 0 picks the payment, field
     * 8 is the status code and field 9 is the bank message.
     */
    private static void parseFileContent(PaymentInfo[] paymentInfos, String fileContent) {

        if (StringUtils.isEmpty(fileContent)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                ResManager.loadKDString("银行未返回各笔交易状态的节点<fileContent>信息，需要联系银行。",
                "QueryPayParser_4", "ebg-aqap-banks-cmbc-dc", new Object[0]), "", "");
            return;
        }
        // Sets the default first: any payment with no matching row keeps this "no result returned"
        // UNKNOWN state.
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
            ResManager.loadKDString("银行未返回该笔流水交易结果信息。",
            "QueryPayParser_5", "ebg-aqap-banks-cmbc-dc", new Object[0]), "", "");

        String[] lines = StringUtils.split(fileContent, "^");
        for (int i = 0; i < lines.length; i++) {

            // Blank rows are skipped and produce no log entry.
            if (StringUtils.isEmpty(lines[i])) {
                continue;
            }
            try {
                String[] fields = StringUtils.split(lines[i], "|");
                // The lookup goes through EBGBusinessUtils.selectPaymentInfo; rows whose key
                // matches no payment in the batch are ignored.
                PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, fields[0]);

                if (null != info) {
                    // A row with fewer than 10 fields throws here, or on the message read just
                    // below. The error is logged and the payment keeps the UNKNOWN default.
                    String txCode = fields[8];
                    info.setBankStatus(fields[8]);
                    info.setBankMsg(fields[9]);
                    // For example, a row whose field 8 is "1" gives SUCCESS and "2" gives FAIL.
                    // Any other value, such as "0", gives UNKNOWN, and the raw code is kept as the
                    // bank status in every case.
                    if ("1".equalsIgnoreCase(txCode)) {

                        EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS,
                            ResManager.loadKDString("交易成功",
                            "QueryPayParser_6", "ebg-aqap-banks-cmbc-dc", new Object[0])
                            , txCode, ResManager.loadKDString("成功",
                                "QueryPayParser_7", "ebg-aqap-banks-cmbc-dc", new Object[0]));
                    }
                    else if ("2".equalsIgnoreCase(txCode)) {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL,
                            ResManager.loadKDString("交易失败",
                            "QueryPayParser_8", "ebg-aqap-banks-cmbc-dc", new Object[0])
                            , txCode, ResManager.loadKDString("失败",
                                "QueryPayParser_9", "ebg-aqap-banks-cmbc-dc", new Object[0]));
                    } else {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认",
                            "QueryPayParser_10", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                            txCode, ResManager.loadKDString("银行返回了未知的状态",
                                "QueryPayParser_11", "ebg-aqap-banks-cmbc-dc", new Object[0]));
                    }
                }
            } catch (Exception e) {
                // The row number is 1-based. One bad row does not stop the loop from parsing the
                // rest.
                log.error("解析第[" + (i + 1) + "]行数据出错。待解析数据：" + lines[i], e);
            }

        }
    }

}
