/*
 * Reads the batch status reply and sets payment states. A failed header marks every payment
 * UNKNOWN. On success, BATSTA "00" and "01" keep the batch SUBMITED, and "99" uses the success and
 * failure counts. When all succeeded or all failed, the batch gets one state. A mixed result
 * downloads the file named in FILENM and sets each payment from its own line. Any other BATSTA
 * value leaves the states unchanged.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.salary;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.service.Constants;
import kd.ebg.aqap.banks.gzrcb.dc.service.payment.GzrcbFileDownloadImpl;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.ParserUtil;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BankResponseResult;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayParser {

    public EBBankPayResponse parseQueryPay(PaymentInfo[] infos, String rsp, String bizSeqId) throws EBServiceException {

        Element root = JDomUtils.string2Root(rsp, RequestContextUtils.getCharset());
        Element header = JDomUtils.getChildElement(root, "comm_head");
        BankResponseResult result = ParserUtil.paserHeadResponse(header);
        if (result.isSuccess()) {
            Element body = JDomUtils.getChildElement(root, "main_data");
            // CUOWXX is passed as the message in each branch below, and it is also the fallback
            // when a file line carries no message.
            String batchState = JDomUtils.getChildText(body, "BATSTA");
            String msg = JDomUtils.getChildText(body, "CUOWXX");
            // "00" and "01" both keep the state SUBMITED and differ only in the message.
            if ("00".equals(batchState)) {
                EBGBusinessUtils.setPaymentState(infos, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行返回还未处理", "QueryPayParser_4",
                                "ebg-aqap-banks-gzrcb-dc"), ResManager.loadKDString("银行返回还未处理", "QueryPayParser_4",
                                "ebg-aqap-banks-gzrcb-dc"), msg);
            } else if ("01".equals(batchState)) {
                EBGBusinessUtils.setPaymentState(infos, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行返回处理中", "QueryPayParser_5",
                                "ebg-aqap-banks-gzrcb-dc"), ResManager.loadKDString("银行返回处理中", "QueryPayParser_5",
                                "ebg-aqap-banks-gzrcb-dc"), msg);
            } else if ("99".equals(batchState)) {
                String successCount = JDomUtils.getChildText(body, "CGJYBS");
                String failedCountStr = JDomUtils.getChildText(body, "SBJYBS");
                // A missing count is treated as 0; non-numeric text makes parseInt throw a
                // NumberFormatException.
                int count = 0;
                int failedCount = 0;
                if (!StringUtils.isEmpty(successCount)) {
                    count = Integer.parseInt(successCount);
                }
                if (!StringUtils.isEmpty(failedCountStr)) {
                    failedCount = Integer.parseInt(failedCountStr);
                }
                // With 5 payments, CGJYBS "5" marks all SUCCESS, SBJYBS "5" marks all FAIL, and
                // CGJYBS "3" with SBJYBS "2" falls through to the per-detail file. The success
                // test runs first.
                if (count == infos.length) {
                    EBGBusinessUtils.setPaymentState(infos, PaymentState.SUCCESS,
                            ResManager.loadKDString("银行返回批量处理成功", "QueryPayParser_6",
                                    "ebg-aqap-banks-gzrcb-dc"), ResManager.loadKDString("交易成功", "QueryPayParser_0",
                                    "ebg-aqap-banks-gzrcb-dc"), msg);
                } else if (failedCount == infos.length) {
                    EBGBusinessUtils.setPaymentState(infos, PaymentState.FAIL,
                            ResManager.loadKDString("银行返回批量处理失败", "QueryPayParser_7",
                                    "ebg-aqap-banks-gzrcb-dc"), ResManager.loadKDString("交易失败", "QueryPayParser_1",
                                    "ebg-aqap-banks-gzrcb-dc"), msg);
                } else {
                    // If FILENM is empty in a mixed result, no payment state changes.
                    String fileName = JDomUtils.getChildText(body, "FILENM");

                    if (!StringUtils.isEmpty(fileName)) {
                        GzrcbFileDownloadImpl util = new GzrcbFileDownloadImpl();
                        String content = util.downloadFile(fileName);
                        // The map is keyed by detail sequence id and built by getResponseFromFile.
                        Map<String, BankResponseResult> resultMap = getResponseFromFile(content);
                        for (PaymentInfo info : infos) {
                            // Payments are matched by their bank detail sequence id; a payment
                            // missing from the file keeps its current state.
                            BankResponseResult responseResult = resultMap.get(info.getBankDetailSeqId());
                            if (responseResult == null) {
                                continue;
                            }
                            // A code in neither the success list nor the failure list leaves the
                            // payment unchanged; each state is set per payment as a one-element
                            // array.
                            if (responseResult.isSuccess()) {
                                EBGBusinessUtils.setPaymentState(new PaymentInfo[]{info}, PaymentState.SUCCESS,
                                        ResManager.loadKDString("银行返回处理成功", "QueryPayParser_8",
                                                "ebg-aqap-banks-gzrcb-dc"), responseResult.getResponseCode(),
                                        StringUtils.isEmpty(responseResult.getBankMessage()) ? msg : responseResult.getBankMessage());
                            } else if (responseResult.isFailed()) {
                                EBGBusinessUtils.setPaymentState(new PaymentInfo[]{info}, PaymentState.FAIL,
                                        ResManager.loadKDString("银行返回处理失败", "QueryPayParser_9",
                                                "ebg-aqap-banks-gzrcb-dc"), responseResult.getResponseCode(),
                                        StringUtils.isEmpty(responseResult.getBankMessage()) ? msg : responseResult.getBankMessage());

                            }
                        }
                    }
                }

            }
        } else {
            // Unlike the submission parser, the third argument here is the response code, not the
            // bank message.
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未知", "QueryPayParser_3", "ebg-aqap-banks-gzrcb-dc"),
                    result.getResponseCode(), result.getBankMessage());
        }
        return new EBBankPayResponse(Arrays.asList(infos));
    }

    /**
     * Turns the downloaded file into detail sequence to result. Lines are split on "\n" and fields
     * on "|"; a non-empty line with fewer than seven fields throws an index exception.
     */
    private Map<String, BankResponseResult> getResponseFromFile(String fileContent) {
        Map<String, BankResponseResult> result = new HashMap<String, BankResponseResult>();
        String[] fileLines = StringUtils.split(fileContent, "\n");
        for (int i = 0; i < fileLines.length; i++) {
            if (!StringUtils.isEmpty(fileLines[i])) {
                // line fields: 4 = state code, 5 = message, 6 = detail sequence
                String[] fileFragments = StringUtils.split(fileLines[i], "|");
                String sequnce = fileFragments[6];
                String stateCode = fileFragments[4];
                String msg = fileFragments[5];
                // A line with an empty sequence field is skipped, because it could not be matched
                // to any payment.
                if (!StringUtils.isEmpty(sequnce)) {
                    // The state code is classified against the salary success and failure code
                    // lists, giving the isSuccess and isFailed tests used above.
                    BankResponseResult responseResult = new BankResponseResult(stateCode, Constants.SALARY_SUCCESS_CODES,
                            Constants.SALARY_FAILED_CODES);
                    responseResult.setBankMessage(msg);
                    // If two lines share a sequence, the later line overwrites the earlier one.
                    result.put(sequnce, responseResult);
                }
            }
        }
        return result;

    }

}
