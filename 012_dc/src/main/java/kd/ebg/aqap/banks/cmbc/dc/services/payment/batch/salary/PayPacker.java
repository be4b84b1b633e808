/*
 * Builds the batchCostReimb request XML for a batch salary or reimbursement payment. Batch-level
 * fields are taken from the first PaymentInfo only. The detail rows go into one fileContent
 * string: fields within a row are joined by "|" and rows by "^". Values have those characters
 * replaced, so each value always fills exactly one field.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salary;

import java.math.BigDecimal;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.ExplanationUtil;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker implements Constants {
    public static String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        // The first payment alone decides payType and Usage for the whole batch, so a mixed batch
        // is packed under that one payment's type.
        PaymentInfo info = paymentInfos[0];
        Element root = Packer.createMessageWithHead("batchCostReimb");

        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody, "trnId", Sequence.genSequence());
        JDomUtils.addChild(xdataBody, "insId", paymentInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(xdataBody, "PayerAcNo", paymentInfos[0].getAccNo());
        //[01]	代发工资	    1
        //[02]	代发报销费	    2
        String type = "1";
        String usage = "4111";
        // A batch counts as reimbursement when the use text or the explanation contains the
        // configured CLAIM_PAYMENT value. The explanation is checked for emptiness first; the use
        // text is not.
        boolean isReimed = info.getUseCN().contains(PropertiesConstants.getValue("CLAIM_PAYMENT")) || (!StringUtils.isEmpty(info.getExplanation()) && info.getExplanation().contains(PropertiesConstants.getValue("CLAIM_PAYMENT")));

        if (isReimed) {
            type = "2";
            // For reimbursement, Usage is worked out by ExplanationUtil from the first payment's
            // explanation and amount; salary keeps the default "4111".
            usage= ExplanationUtil.convertExplToBank(info.getExplanation(),info.getAmount());
        }
        JDomUtils.addChild(xdataBody, "payType", type);
        // totalRow and totalAmt are computed from the same array that fills fileContent, so the
        // counts and sums match the rows sent.
        JDomUtils.addChild(xdataBody, "totalRow", "" + paymentInfos.length);
        BigDecimal total = getTotalAmt(paymentInfos);
        JDomUtils.addChild(xdataBody, "totalAmt", BigDecimalHelper.plain2(total));

        JDomUtils.addChild(xdataBody, "fileContent", getFileContent(paymentInfos));
        JDomUtils.addChild(xdataBody, "Usage", usage);
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * Each row reads account|name|explanation|amount|detailSeqId. For two payments this gives e.g.
     * "A1|Tom|bonus|100.00|D1^A2|Ann||5.50|D2", with an empty explanation kept as an empty field
     * and no trailing "^".
     */
    private static String getFileContent(PaymentInfo[] infos) {
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < infos.length; i++) {

            app(buffer, infos[i].getIncomeAccNo());
            app(buffer, infos[i].getIncomeAccName());
            String explanation = infos[i].getExplanation();
            // Explanations longer than 20 characters are cut to their first 20; shorter or empty
            // ones are sent as they are.
            app(buffer, formatString(explanation, 20));
            app(buffer, BigDecimalHelper.plain2(infos[i].getAmount()));
            appEnd(buffer, infos[i].getBankDetailSeqId());
            if (i != infos.length - 1) {
                buffer.append("^");
            }

        }
        return buffer.toString();
    }

    private static void app(StringBuilder buffer, String field) {
        buffer.append(filter(field)).append("|");
    }

    private static void appEnd(StringBuilder buffer, String field) {
        buffer.append(filter(field));
    }

    /**
     * Null or empty values become "", and "|" or "^" inside a value become "-". For example,
     * "a|b^c" becomes "a-b-c", so a value cannot split a field or a row.
     */
    private static String filter(String data) {
        if (StringUtils.isEmpty(data)) {
            return "";
        }
        data = StringUtils.replace(data, "|", "-");
        data = StringUtils.replace(data, "^", "-");
        return data;
    }

    /**
     * Adds every payment's amount through BigDecimalHelper, starting from its ZERO.
     */
    private static BigDecimal getTotalAmt(PaymentInfo[] paymentInfos) {
        BigDecimal total = BigDecimalHelper.ZERO;
        for (int i = 0; i < paymentInfos.length; i++) {
            total = BigDecimalHelper.add(total, paymentInfos[i].getAmount());
        }
        return total;
    }

    private static String formatString(String string, int length) {
        String formatString = "";
        if (!StringUtils.isEmpty(string)) {
            formatString = string.length()>length ? string.substring(0,length) : string;
        }
        return formatString;
    }


}
