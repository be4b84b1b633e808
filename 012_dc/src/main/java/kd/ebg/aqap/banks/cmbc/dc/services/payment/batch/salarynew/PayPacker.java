/*
 * Builds the batchCostReimbNew request XML for a batch of salary or reimbursement payments.
 * packPay takes the header values (batch id, payer account and payment type) from the first
 * PaymentInfo only, and takes the row count and total amount from the whole list. getFileContent
 * writes each payment as a '|'-separated record and joins the records with '^'. filter replaces
 * those two characters inside field values, so no value can break the layout.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salarynew;

import java.math.BigDecimal;
import java.util.List;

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

    /**
     * The list must not be empty, since get(0) throws on an empty list; payments in one batch are
     * expected to share a batch id and a payer account.
     */
    public static String packPay(List<PaymentInfo> paymentInfos) throws EBServiceException {

        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = Packer.createMessageWithHead("batchCostReimbNew");
        // body
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody, "trnId", Sequence.genSequence());
        JDomUtils.addChild(xdataBody, "insId", paymentInfo.getBankBatchSeqId());
        JDomUtils.addChild(xdataBody, "PayerAcNo", paymentInfo.getAccNo());
        /*
         * 付款类型 1--代发工资 2--费用报销
         */
        String type = "1";
        String usage = "4111";
        // The batch counts as a reimbursement when the first payment's useCN, or its non-empty
        // explanation, contains the CLAIM_PAYMENT property value; it then gets payType 2 and a
        // usage code derived by ExplanationUtil, otherwise payType 1 and usage 4111.
        boolean isReimed = paymentInfo.getUseCN().contains(PropertiesConstants.getValue("CLAIM_PAYMENT")) //报销
                ||((!StringUtils.isEmpty(paymentInfo.getExplanation()))
                &&paymentInfo.getExplanation().contains(PropertiesConstants.getValue("CLAIM_PAYMENT")));
        if (isReimed) {
            type = "2";
            //转成银行编码
            usage = ExplanationUtil.convertExplToBank(paymentInfo.getExplanation(),paymentInfo.getAmount());
        }
        JDomUtils.addChild(xdataBody, "payType", type);// 1-代发工资  2-费用报销
        JDomUtils.addChild(xdataBody, "payModel", "0");
        // totalRow is the list size, so three payments give "3".
        JDomUtils.addChild(xdataBody, "totalRow", "" + paymentInfos.size()); //总笔数

        BigDecimal total = getTotalAmt(paymentInfos);

        JDomUtils.addChild(xdataBody, "totalAmt", BigDecimalHelper.plain2(total));
        JDomUtils.addChild(xdataBody, "fileContent", getFileContent(paymentInfos));
        JDomUtils.addChild(xdataBody, "Usage", usage);

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());//根据字符集输出
    }

    private static String getFileContent(List<PaymentInfo> infos) {
        StringBuilder buffer = new StringBuilder();
        // Record fields in order: detail serial number, payee account, payee name, explanation,
        // same-bank flag, two blanks, CNAPS code, the serial number again, two blanks, a use-code
        // block, and last the amount.
        for (int i = 0; i < infos.size(); i++) {
            app(buffer, infos.get(i).getBankDetailSeqId());
            app(buffer, infos.get(i).getIncomeAccNo());
            app(buffer, infos.get(i).getIncomeAccName());
            String explanation = infos.get(i).getExplanation();
            //摘要截取前25个字符
            app(buffer,formatString(explanation,25));

            boolean sameBank = infos.get(i).is2SameBank();
            // The flag is "0" for a payee at the same bank and "1" for any other bank.
            app(buffer, sameBank ? "0" : "1");
            app(buffer, "");
            app(buffer, "");
            // The CNAPS field is written empty for same-bank payees and holds the payee's CNAPS
            // code only for other-bank payees.
            if (sameBank){
                app(buffer,"");
            }else {
                app(buffer, infos.get(i).getIncomeCnaps());
            }
            app(buffer, infos.get(i).getBankDetailSeqId());
            app(buffer, "");
            app(buffer, "");

            if (infos.get(i).is2Individual()){
                String useCode = ExplanationUtil.convertExplToBank(infos.get(i).getExplanation(),infos.get(i).getAmount());
                // useCode and explanation are written as two fields, so individual payee records
                // carry one more separator.
                app(buffer,useCode);
                app(buffer,infos.get(i).getExplanation());
            }else {
                app(buffer,"");
            }
            appEnd(buffer, BigDecimalHelper.plain2(infos.get(i).getAmount()));
            // '^' goes only between records, so two payments give "rec1^rec2" with no trailing
            // separator.
            if (i != infos.size() - 1) buffer.append("^");
        }
        return buffer.toString();
    }
    /*
     * 追加一个记录（追加一个字段）
     */
    private static void app(StringBuilder buffer, String field) {
        // Every field but the last is followed by '|'; appEnd writes the final amount field
        // without one.
        buffer.append(filter(field)).append("|");
    }

    /*
     * 追加一个记录（追加最后一个字段）
     */
    private static void appEnd(StringBuilder buffer, String field) {
        buffer.append(filter(field));
    }

    private static String filter(String data) {
        if (StringUtils.isEmpty(data)) {
            return "";
        }
        // A value such as "A|B^C" becomes "A-B-C"; null or empty input returns "".
        data = StringUtils.replace(data, "|", "-");
        data = StringUtils.replace(data, "^", "-");

        return data;
    }

    private static BigDecimal getTotalAmt(List<PaymentInfo> paymentInfos) {
        // The running total starts at zero and adds each payment's amount, giving the header
        // totalAmt.
        BigDecimal total = BigDecimalHelper.ZERO;
        for (int i = 0; i < paymentInfos.size(); i++) {
            total = BigDecimalHelper.add(total, paymentInfos.get(i).getAmount());
        }
        return total;
    }

    /**
     * Returns "" for null or empty input, the string itself when it is at most length characters,
     * and otherwise its first length characters, so 30 characters with length 25 keep the first
     * 25.
     */
    private static String formatString(String string,int length){
        String  formatString = "";
        if (StringUtils.isEmpty(string)){
            return formatString;
        }
        formatString = string;
        if (string.length() > length){
            formatString = string.substring(0,length);
        }
        return  formatString;
    }
}
