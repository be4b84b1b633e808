/*
 * Applies a bank result file for a batch payroll to the payments it was built from. The first line
 * is skipped as a header. BytesReader cuts each later line into fixed-width byte fields, the line
 * is matched to a still-unmatched payment by payee account and amount, and that payment's state is
 * set from the line's four-character booking result. Matched payments leave a working list, so
 * each payment takes at most one line.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ABC_DCFileParser {


    public static void parseQueryWagePaymentStateMessageInFile(String fileContent, String orgReqSeqNo,
                                                               PaymentInfo[] paymentInfos) {


        String[] lines = null;
        try {
            lines = StringUtils.split2Lines(fileContent);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析农行文件出错,读取行失败","ABC_DCFileParser_0","ebg-aqap-banks-abc-dc"),e);
        }
        // A file with only its header line counts as having no detail and is rejected.
        if (lines.length < 2)
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("返回的批量代发文件中没有明细数据 ","ABC_DCFileParser_1","ebg-aqap-banks-abc-dc"));
        // Working copy, so removing matches leaves the caller's array unchanged.
        List<PaymentInfo> unmatched = new ArrayList<>(Arrays.asList(paymentInfos));
        for (int i = 1; i < lines.length; i++) {
            parseEachLine(lines[i], unmatched);
        }
    }

    private static void parseEachLine(String line, List<PaymentInfo> paymentInfos) {
        BytesReader reader = new BytesReader(line, RequestContextUtils.getCharset());
        reader.read(24);//流水号 1-24
        reader.read(70);//收款人户名 25-94
        String incomeAccNo = reader.read(32);//收款人账号 95-126
        reader.read(1);//代发实发标志 127
        String amountStr = reader.read(19);//实发金额 128-146
        reader.read(2);//币种
        reader.read(70);//附言
        reader.read(8);//代发业务流水号

        // An amount past the end of a short line reads as empty and fails the whole parse here.
        if (StringUtils.isEmpty(amountStr)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("返回的金额为空","ABC_DCFileParser_2","ebg-aqap-banks-abc-dc"));
        }
        BigDecimal amount = ParserUtils.convertCentStr2Yuan(amountStr.trim());
        // The match uses the payee account and the amount together, among the payments no earlier
        // line matched.
        PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, incomeAccNo, amount);
        // A line that matches no remaining payment is skipped and changes no state.
        if (null == paymentInfo) {
            return;
        }
        // Removed before the result is read, so two lines with the same account and amount go to
        // two different payments in turn.
        paymentInfos.remove(paymentInfo);
        // The result follows 226 bytes of earlier fields, at bytes 227-230.
        String result = reader.read(4);//记账结果
        // An empty result, as when the line ends early, marks the outcome UNKNOWN; only 0000 after
        // trimming means success.
        if (StringUtils.isEmpty(result)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("记账结果为空，状态可疑，请咨询农行","ABC_DCFileParser_3","ebg-aqap-banks-abc-dc"), result, "");
        } else if ("0000".equals(result.trim())) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", result, ResManager.loadKDString("成功","ABC_DCFileParser_4","ebg-aqap-banks-abc-dc"));
        } else {
            // Any other code marks the payment failed, with its text from the error dictionary, or
            // empty when the code is unknown.
            String bankMsg = ABCErrCodeDataBase.getValue(result.trim());
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", result, bankMsg);
        }

    }

}
