/*
 * Turns a bank reply to a batch payment status query into payment states on the given PaymentInfo
 * array, then wraps that array in an EBBankPayResponse. parseQueryPay checks three things in
 * order: the reply's response code, the statusId block and the batchTransfers block. Only when all
 * three pass does it hand fileContent to parseFileContent, which first marks every payment UNKNOWN
 * and then overwrites those whose record it finds. Every failing branch, including any exception,
 * leaves the payments UNKNOWN, except head code E1602, which marks them FAIL. The array is changed
 * in place, and the returned response holds those same objects.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salary;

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
    private static EBGLogger log = EBGLogger.getInstance().getLogger(QueryPayParser.class);

    /**
     * Parses rspStr with the request charset, and always returns a response over all paymentInfos,
     * because the catch at the bottom covers the whole parse.
     */
    public static EBBankPayResponse parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        try {
            String encoding = RequestContextUtils.getCharset();
            Element root = JDomUtils.string2Root(rspStr, encoding);
            Element xDataBody;
            Element statusId;
            Element batchTransfers;

            // Parser.parseResponse reads the message head; a code other than "0" ends processing
            // here, before the body is looked at.
            BankResponse bankResponse = Parser.parseResponse(root);
            // ResponseCode不为0时，E1602置为失败，其余置为未知
            if (!"0".equalsIgnoreCase(bankResponse.getResponseCode())) {
                // E1602 is the only head code treated as a definite failure: it marks every
                // payment FAIL with the bank's code and message, while any other nonzero code
                // marks them UNKNOWN.
                if ("E1602".equalsIgnoreCase(bankResponse.getResponseCode())) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", bankResponse.getResponseCode(),
                            bankResponse.getResponseMessage());
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易结果未知", "QueryPayParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), //交易结果未知
                            bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                }
            } else {
                xDataBody = root.getChild("xDataBody");
                // If the reply has no xDataBody, this call throws a NullPointerException, which
                // lands in the catch and gives UNKNOWN with the error text.
                statusId = xDataBody.getChild("statusId");
                if (null == statusId) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            ResManager.loadKDString("银行返回的statusId节点为空", "QueryPayParser_1", "ebg-aqap-banks-cmbc-dc", new Object[0]), //银行返回的statusId节点为空
                            "", "");
                } else {
                    String statusCode = ParserUtils.checkUnNullableElement(statusId, "statusCode");
                    String statusSeverity = statusId.getChildTextTrim("statusSeverity");
                    String statusErrMsg = statusId.getChildTextTrim("statusErrMsg");
                    // The severity and the error text are joined with no separator, so severity
                    // "E" and text "x" give "Ex"; an empty severity leaves only the text.
                    String msg = statusErrMsg;
                    if (!StringUtils.isEmpty(statusSeverity)) {
                        msg = statusSeverity + statusErrMsg;
                    }

                    // A nonzero statusCode returns early with every payment UNKNOWN, carrying the
                    // bank's code and the combined message.
                    if (!"0".equalsIgnoreCase(statusCode)) {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", statusCode, msg);
                        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
                    }

                    //往下执行时statusCode一定为0
                    batchTransfers = xDataBody.getChild("batchTransfers");
                    // A missing batchTransfers marks all payments UNKNOWN; the null check below
                    // then skips detail parsing, so this message stays.
                    if (null == batchTransfers) {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                                ResManager.loadKDString("银行返回的batchTransfers节点不存在","QueryPayParser_2","ebg-aqap-banks-cmbc-dc",new Object[0]),
                                "","");
                    }

                    // 解析交易明细
                    if (batchTransfers != null) {
                        String fileContent = batchTransfers.getChildTextTrim("fileContent");
                        // With statusCode 0 and an empty fileContent, nothing here sets a state,
                        // so the payments keep whatever state they had on entry.
                        if (StringUtils.isNotEmpty(fileContent)) {
                            parseFileContent(paymentInfos, fileContent);// 解析交易状态
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any exception, such as malformed XML or a missing xDataBody, marks every payment
            // UNKNOWN and puts the exception message into the status text.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    String.format(ResManager.loadKDString("交易结果解析出错:%s", "QueryPayParser_13", "ebg-aqap-banks-cmbc-dc", new Object[0]), e.getMessage()),"","");
        }
        // The new list holds the same PaymentInfo objects, so the states set above are what the
        // caller receives.
        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }

    /**
     * 解析文件（解析交易状态）
     */

    private static void parseFileContent(PaymentInfo[] paymentInfos, String fileContent) {
        if (StringUtils.isEmpty(fileContent)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行未返回各笔交易状态的节点<fileContent>信息，需要联系银行。", "QueryPayParser_4", "ebg-aqap-banks-cmbc-dc", new Object[0]), //银行未返回各笔交易状态的节点<fileContent>信息，需要联系银行。
                    "", "");
            return;
        } else {
            // Resetting every payment to UNKNOWN first means a payment with no matching record in
            // the file ends with this message, not with an earlier state.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行未返回该笔流水交易结果信息。", "QueryPayParser_5", "ebg-aqap-banks-cmbc-dc", new Object[0]), //银行未返回该笔流水交易结果信息。
                    "", "");
        }
        String[] lines = StringUtils.split(fileContent, "^");
        for (int i = 0; i < lines.length; i++) {
            if (StringUtils.isEmpty(lines[i])) {
                continue;// 跳过空行
            }
            // 一笔一笔的解析
            try {
                // A record with fewer than seven fields throws on fields[6]; the catch below logs
                // it, and that payment stays UNKNOWN.
                String[] fields = StringUtils.split(lines[i], "|");
                String uniqueId = fields[6];// 第7个字段为明细流水号
                // A record whose serial number matches no payment in the batch is ignored.
                PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, uniqueId);
                if (null != paymentInfo) {
                    // 更新交易状态
                    String txCode = fields[4];
                    // The raw bank code and message are stored before mapping, so they are kept
                    // even when the code is not recognised.
                    paymentInfo.setBankStatus(fields[4]);
                    paymentInfo.setBankMsg(fields[5]);
                    // Code "10" maps to SUCCESS and "20" to FAIL; any other value, for example
                    // "30", gives UNKNOWN with that code kept.
                    if ("10".equalsIgnoreCase(txCode)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                                ResManager.loadKDString("交易成功", "QueryPayParser_6", "ebg-aqap-banks-cmbc-dc", new Object[0]), //交易成功
                                txCode,
                                ResManager.loadKDString("成功", "QueryPayParser_7", "ebg-aqap-banks-cmbc-dc", new Object[0])); //成功
                    } else if ("20".equalsIgnoreCase(txCode)) {
                        paymentInfo.setStatus(PaymentState.FAIL.getId());
                        paymentInfo.setStatusMsg(ResManager.loadKDString("交易失败。", "QueryPayParser_12", "ebg-aqap-banks-cmbc-dc", new Object[0])); //交易失败。
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                                ResManager.loadKDString("交易失败", "QueryPayParser_8", "ebg-aqap-banks-cmbc-dc", new Object[0]), //交易失败
                                txCode,
                                ResManager.loadKDString("失败", "QueryPayParser_9", "ebg-aqap-banks-cmbc-dc", new Object[0])); //失败
                    } else {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                                ResManager.loadKDString("交易未确认", "QueryPayParser_10", "ebg-aqap-banks-cmbc-dc", new Object[0]), //交易未确认
                                txCode,
                                ResManager.loadKDString("银行返回了未知的状态", "QueryPayParser_11", "ebg-aqap-banks-cmbc-dc", new Object[0])); //银行返回了未知的状态
                    }
                }
            } catch (Exception e) {
                // The record number in the log is 1-based; the records after a bad one are still
                // parsed.
                log.error("解析第[" + (i + 1) + "]行数据出错。待解析数据：" + lines[i], e);
            }
        }
    }
}
