/*
 * Turns a batch payment-status query reply into a state for each payment. parseQueryPay parses the
 * XML reply and reads the common response header through Parser.parseResponse. Only on header code
 * "0" does it go into xDataBody, where it checks statusId and then passes the fileContent text of
 * batchTransfers to parseFileContent. parseFileContent matches each delimited record to a
 * PaymentInfo by the record's first field. Every path writes its outcome onto the given
 * PaymentInfo objects, and the returned EBBankPayResponse wraps those same objects in a new list.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salarynew;

import com.google.common.collect.Lists;

import java.util.List;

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
    public QueryPayParser() {
    }

    /**
     * Never lets a parse error escape: any exception inside the try marks the whole list UNKNOWN
     * with the exception message, and the method still returns a response for the same list.
     */
    public static EBBankPayResponse parseQueryPay(List<PaymentInfo> paymentInfos, String rspStr) throws EBServiceException {
        try {
            String encoding = RequestContextUtils.getCharset();
            // Decodes the reply with the charset held by the current request context.
            Element root = JDomUtils.string2Root(rspStr, encoding);
            BankResponse bankResponse = Parser.parseResponse(root);
            // Header code "0" only means the query itself was accepted; the result of each payment
            // is still taken from statusId and the record text below.
            if ("0".equals(bankResponse.getResponseCode())) {
                // If xDataBody is absent, the next getChild throws a NullPointerException, which
                // the outer catch turns into an UNKNOWN state for all payments.
                Element xDataBody = root.getChild("xDataBody");
                Element statusId = xDataBody.getChild("statusId");
                if (null == statusId) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回的statusId节点为空", "QueryPayParser_1", "ebg-aqap-banks-cmbc-dc", new Object[0]), "", "");
                } else {
                    // statusCode is read through checkUnNullableElement, whereas severity and
                    // error text are optional and may be null.
                    String statusCode = ParserUtils.checkUnNullableElement(statusId, "statusCode");
                    String statusSeverity = statusId.getChildTextTrim("statusSeverity");
                    String statusErrMsg = statusId.getChildTextTrim("statusErrMsg");
                    String msg = statusErrMsg;
                    // Severity is put in front of the error text with no separator, e.g. severity
                    // "W" and text "timeout" give "Wtimeout"; with no severity the text is used
                    // alone.
                    if (!StringUtils.isEmpty(statusSeverity)) {
                        msg = statusSeverity + statusErrMsg;
                    }

                    // A non-zero statusCode stops here with every payment UNKNOWN and the code and
                    // message recorded, so no record text is read.
                    if (!"0".equals(statusCode)) {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", statusCode, msg);
                        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
                    }

                    Element batchTransfers = xDataBody.getChild("batchTransfers");
                    // A missing batchTransfers leaves all payments UNKNOWN; the null check below
                    // then skips record parsing.
                    if (null == batchTransfers) {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回的batchTransfers节点不存在", "QueryPayParser_2", "ebg-aqap-banks-cmbc-dc", new Object[0]), "", "");
                    }

                    if (batchTransfers != null) {
                        String fileContent = batchTransfers.getChildTextTrim("fileContent");
                        // An empty fileContent skips parseFileContent, so no state is written on
                        // this path.
                        if (StringUtils.isNotEmpty(fileContent)) {
                            parseFileContent(paymentInfos, fileContent);
                        }
                    }
                }
            } else if ("E1602".equals(bankResponse.getResponseCode())) {
                // Header code "E1602" is the only header code treated as a definite failure for
                // the whole batch; the bank's code and message are kept.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            } else {
                // Any other header code keeps every payment UNKNOWN, recording the bank's code and
                // message next to a localized note that the result is unknown.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "QueryPayParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            }
        } catch (Exception e) {
            // Puts the exception message into the localized text through String.format.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, String.format(ResManager.loadKDString("交易结果解析出错:%s", "QueryPayParser_13", "ebg-aqap-banks-cmbc-dc", new Object[0]), e.getMessage()), "", "");
        }

        // Reached by every branch except the statusCode early return; the list holds the same
        // PaymentInfo objects the branches updated.
        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }

    /**
     * Fills states from the record text. All payments are first reset to UNKNOWN, so any payment
     * with no matching record, or whose record fails to parse, ends UNKNOWN rather than keeping an
     * older state.
     */
    private static void parseFileContent(List<PaymentInfo> paymentInfos, String fileContent) {
        EBGLogger log = EBGLogger.getInstance().getLogger(QueryPayParser.class);
        // Only a guard here; parseQueryPay calls this method only with non-empty text.
        if (StringUtils.isEmpty(fileContent)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行未返回各笔交易状态的节点<fileContent>信息，需要联系银行。", "QueryPayParser_4", "ebg-aqap-banks-cmbc-dc", new Object[0]), "", "");
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行未返回该笔流水交易结果信息。", "QueryPayParser_5", "ebg-aqap-banks-cmbc-dc", new Object[0]), "", "");
            // Records are separated by "^", fields within a record by "|"
            String[] lines = StringUtils.split(fileContent, "^");

            for(int i = 0; i < lines.length; ++i) {
                // Empty records are skipped without touching any payment.
                if (!StringUtils.isEmpty(lines[i])) {
                    try {
                        // fields[0] identifies the payment, fields[14] is the status code, fields[15] the bank message
                        String[] fields = StringUtils.split(lines[i], "|");
                        // Records whose first field matches no payment in the list are ignored.
                        PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, fields[0]);
                        if (null != info) {
                            String txCode = fields[14];
                            // The raw status and bank message are recorded for every matched
                            // record, whatever state follows.
                            info.setBankStatus(txCode);
                            info.setBankMsg(fields[15]);
                            // Status "10" maps to SUCCESS and "20" to FAIL; any other value, e.g.
                            // "30", stays UNKNOWN but keeps the bank's code.
                            if ("10".equals(txCode)) {
                                EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "QueryPayParser_6", "ebg-aqap-banks-cmbc-dc", new Object[0]), txCode, ResManager.loadKDString("成功", "QueryPayParser_7", "ebg-aqap-banks-cmbc-dc", new Object[0]));
                            } else if ("20".equals(txCode)) {
                                EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, ResManager.loadKDString("交易失败", "QueryPayParser_8", "ebg-aqap-banks-cmbc-dc", new Object[0]), txCode, ResManager.loadKDString("失败", "QueryPayParser_9", "ebg-aqap-banks-cmbc-dc", new Object[0]));
                            } else {
                                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QueryPayParser_10", "ebg-aqap-banks-cmbc-dc", new Object[0]), txCode, ResManager.loadKDString("银行返回了未知的状态", "QueryPayParser_11", "ebg-aqap-banks-cmbc-dc", new Object[0]));
                            }
                        }
                    } catch (Exception e) {
                        // A record with fewer than sixteen fields throws an index error; it is
                        // logged with its 1-based position and the loop moves on, leaving that
                        // payment's state UNKNOWN.
                        log.error("解析第[" + (i + 1) + "]行数据出错。待解析数据：" + lines[i], e);
                    }
                }
            }
        }

    }
}
