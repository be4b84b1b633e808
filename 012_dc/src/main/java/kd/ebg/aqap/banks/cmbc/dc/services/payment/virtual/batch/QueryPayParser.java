/*
 * Turns the bank's reply to a batch status query into per-payment states. A non-zero return code
 * marks the whole batch UNKNOWN, except E1602 (the bank has no file for this serial), which marks
 * it FAIL. With return code "0", the statusId block must also report "0", or the batch stays
 * UNKNOWN. After that, each row of batchTransfers/fileContent is matched to a payment by detail
 * serial id and mapped to SUCCESS, FAIL or UNKNOWN. Any exception outside the row loop sets the
 * whole batch to UNKNOWN.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.virtual.batch;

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

public class QueryPayParser {
    /**
     * Used only to record rows that cannot be parsed, so that one bad row does not stop the
     * others.
     */
    private static EBGLogger log = EBGLogger.getInstance().getLogger(QueryPayParser.class);

    public static EBBankPayResponse parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        try {
            String encoding = RequestContextUtils.getCharset();
            /**
             * 获取ROOT节点
             */
            Element root = JDomUtils.string2Root(rspStr, encoding);
            /**
             * 获取银行响应
             */
            BankResponse bankResponse = Parser.parseResponse(root);
            /**
             * 判断返回码
             */
            if (!"0".equalsIgnoreCase(bankResponse.getResponseCode())) {
                if ("E1602".equalsIgnoreCase(bankResponse.getResponseCode())) {
                    //没有找到文件流水对应文件信息，认为交易失败
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "",
                            bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易结果未知", "QueryPayParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                            bankResponse.getResponseCode(),
                            bankResponse.getResponseMessage());
                }
            } else {
                // If xDataBody is absent, the next line throws, and the outer catch marks the
                // batch UNKNOWN.
                Element xDataBody = root.getChild("xDataBody");
                Element statusId = xDataBody.getChild("statusId");
                if (null == statusId) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            ResManager.loadKDString("银行返回的statusId节点为空", "QueryPayParser_1", "ebg-aqap-banks-cmbc-dc", new Object[0]), "", "");
                } else {
                    // The missing-element check is left to ParserUtils; its failure falls to the
                    // outer catch.
                    String statusCode = ParserUtils.checkUnNullableElement(statusId, "statusCode");
                    String statusSeverity = statusId.getChildTextTrim("statusSeverity");
                    String statusErrMsg = statusId.getChildTextTrim("statusErrMsg");
                    // The severity is placed in front of the error text when it is present:
                    // severity "X" and text "Y" give "XY".
                    String msg = statusErrMsg;
                    if (!StringUtils.isEmpty(statusSeverity)) {
                        msg = statusSeverity + statusErrMsg;
                    }
                    if (!"0".equalsIgnoreCase(statusCode)) {
                        /**
                         * 返回失败,认为交易未知
                         */
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "",
                                statusCode, msg);
                        // Returns early, so a non-zero statusCode never reaches the per-row
                        // parsing.
                        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
                    }
                    Element batchTransfers = xDataBody.getChild("batchTransfers");
                    // This sets UNKNOWN without returning, and the null check below then skips the
                    // row parsing.
                    if (null == batchTransfers) {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                                ResManager.loadKDString("银行返回的batchTransfers节点不存在", "QueryPayParser_2", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                                "", "");
                    }
                    if (batchTransfers != null) {
                        String fileContent = batchTransfers.getChildTextTrim("fileContent");
                        // With an empty fileContent this method sets no state, so the payments
                        // keep the states they had before.
                        if (StringUtils.isNotEmpty(fileContent)) {
                            parseFileContent(paymentInfos, fileContent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    String.format(ResManager.loadKDString("交易结果解析出错:%s", "QueryPayParser_13", "ebg-aqap-banks-cmbc-dc", new Object[0]), e.getMessage()), "", "");
        }
        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }

    private static void parseFileContent(PaymentInfo[] paymentInfos, String fileContent) {
        if (StringUtils.isEmpty(fileContent)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行未返回各笔交易状态的节点<fileContent>信息，需要联系银行。", "QueryPayParser_4", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                    "", "");
            return;
        }
        // Every payment is first reset to UNKNOWN, so any payment with no matching row in the
        // reply stays UNKNOWN with this message.
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                ResManager.loadKDString("银行未返回该笔流水交易结果信息。", "QueryPayParser_5", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                "", "");
        // Rows are split on '^', the same separator PayPacker puts between rows.
        String[] lines = StringUtils.split(fileContent, "^");
        for (int i = 0; i < lines.length; i++) {

            /**
             * 极端行为:银行可能返回空行(理论上讲包之间的分隔符)
             */
            if (!StringUtils.isEmpty(lines[i])) {
                try {
                    // A row must have at least 13 fields. A shorter row throws on fields[11] or
                    // fields[12], which the catch below logs, and that payment keeps the UNKNOWN
                    // set above.
                    String[] fields = StringUtils.split(lines[i], "|");
                    // fields[0] is the detail serial id that PayPacker sent as the second field. A
                    // row that matches no payment is ignored.
                    PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, fields[0]);
                    if (null != info) {
                        // The raw bank status and message are stored on the payment before it is
                        // mapped, so an unrecognised code can still be seen there.
                        String txCode = fields[11];
                        info.setBankStatus(txCode);
                        info.setBankMsg(fields[12]);
                        // "1" means SUCCESS and "2" means FAIL. Any other value, such as "3",
                        // leaves the payment UNKNOWN with the raw code kept.
                        if ("1".equalsIgnoreCase(txCode)) {
                            EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "QueryPayParser_6", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                                    txCode, ResManager.loadKDString("成功", "QueryPayParser_7", "ebg-aqap-banks-cmbc-dc", new Object[0]));
                        } else if ("2".equalsIgnoreCase(txCode)) {
                            EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, ResManager.loadKDString("交易失败", "QueryPayParser_8", "ebg-aqap-banks-cmbc-dc", new Object[0]), txCode,
                                    ResManager.loadKDString("失败", "QueryPayParser_9", "ebg-aqap-banks-cmbc-dc", new Object[0]));
                        } else {
                            EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QueryPayParser_10", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                                    txCode, ResManager.loadKDString("银行返回了未知的状态", "QueryPayParser_11", "ebg-aqap-banks-cmbc-dc", new Object[0]));
                        }
                    }
                } catch (Exception e) {
                    // The row number is 1-based, so the first '^' row is reported as row [1].
                    log.error("解析第[" + (i + 1) + "]行数据出错。待解析数据：" + lines[i], e);
                }
            }
        }
    }
}
