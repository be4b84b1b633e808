/*
 * Builds the "batchXfer" request for a package of payments. Header fields sit beside a fileContent
 * string that holds one row per payment. Rows are joined by "^" and fields by "|". filter replaces
 * either separator inside a value with "-", so data cannot split a row or field. Batch-level
 * fields come from the first entry. This relies on PaymentImpl packaging payments by payer
 * account.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch;

import java.math.BigDecimal;

import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.ExplanationUtil;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker implements Constants {

    public static String packPay(PaymentInfo[] paymentInfos
    ) throws EBServiceException {
        Element root = Packer.createMessageWithHead("batchXfer");

        Element xdataBody = JDomUtils.addChild(root, "xDataBody");

        // trnId is the bank request sequence from the current request context, not a new Sequence
        // value.
        JDomUtils.addChild(xdataBody, "trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());

        // The first entry's batch sequence id and account stand for the whole package.
        // QueryPayPacker later sends the same insId to look the batch up.
        JDomUtils.addChild(xdataBody, "insId", paymentInfos[0].getBankBatchSeqId());

        JDomUtils.addChild(xdataBody, "payerAcct", paymentInfos[0].getAccNo());

        JDomUtils.addChild(xdataBody, "payType", "0");

        JDomUtils.addChild(xdataBody, "totalRow", "" + paymentInfos.length);

        // totalAmt is the sum of every entry's amount, so it must be built from the same array as
        // fileContent. For example, 100.50 and 20 give 120.50.
        BigDecimal total = getTotalAmt(paymentInfos);
        JDomUtils.addChild(xdataBody, "totalAmt", BigDecimalHelper.plain2(total));
        //生成fileContent；
        JDomUtils.addChild(xdataBody, "fileContent", getFileContent(paymentInfos));

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * Each row has fifteen fields in a fixed order: flag, detail sequence, two blanks, the
     * individual flag "1" or "0", payee account, payee name, CNAPS, bank name, explanation, "0",
     * two blanks, usage, and amount last.
     */
    private static String getFileContent(PaymentInfo[] infos) throws EBServiceException {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < infos.length; i++) {
            app(buffer, getFlag(infos[i]));

            app(buffer, infos[i].getBankDetailSeqId());

            app(buffer, "");

            app(buffer, "");

            app(buffer, infos[i].is2Individual() ? "1" : "0");

            app(buffer, infos[i].getIncomeAccNo());

            app(buffer, infos[i].getIncomeAccName());

            // Same-bank payees leave CNAPS and bank name empty. Only cross-bank rows carry them.
            app(buffer, infos[i].is2SameBank() ? "" : infos[i].getIncomeCnaps());

            app(buffer, infos[i].is2SameBank() ? "" : infos[i].getIncomeBankName());

            // With the KD flag configured, the flag id is set from the detail sequence first. The
            // sequence is then joined with the explanation by BizNoUtil.cont, and the result is
            // cut to its first 20 characters.
            if (BankBusinessConfig.isAddKDFlagToPay()) {
                PaymentUtil.setKdFlagIDByBankDetailSeqID(infos[i]);
                String explanation = BizNoUtil.cont(infos[i].getBankDetailSeqId(), infos[i].getExplanation());
                app(buffer, explanation.length()>20?explanation.substring(0,20):explanation);
            } else {
                String explanation = infos[i].getExplanation();
                // Explanations longer than 20 characters are truncated. A null explanation passes
                // through to filter.
                app(buffer, explanation != null && explanation.length()>20?explanation.substring(0,20):explanation);
            }

            app(buffer, "0");

            app(buffer, "");

            app(buffer, "");

            // Individual payees get "code|explanation" here. filter then turns that "|" into "-",
            // so "A|rent" is written as "A-rent".
            if (infos[i].is2Individual()) {
                String useCode = ExplanationUtil.convertExplToBank(infos[i].getExplanation(),infos[i].getAmount());
                app(buffer, String.format("%s|%s",useCode,infos[i].getExplanation()));
            } else {
                app(buffer, "");
            }


            // The amount closes the row through appEnd, so no trailing "|" follows the last field.
            appEnd(buffer, BigDecimalHelper.plain2(infos[i].getAmount()));

            // "^" goes only between rows, so two payments give "row1^row2" with no separator after
            // the last.
            if (i != infos.length - 1) {
                String LINE_SEP = "^";
                buffer.append(LINE_SEP);
            }
        }
        return buffer.toString();
    }

    private static void app(StringBuilder buffer, String field) {
        String FILED_SEP = "|";
        buffer.append(filter(field)).append(FILED_SEP);
    }

    private static void appEnd(StringBuilder buffer, String field) {
        buffer.append(filter(field));
    }


    /**
     * A value that StringUtils.isEmpty reports as empty becomes an empty field. Otherwise "a|b^c"
     * becomes "a-b-c".
     */
    private static String filter(String data) {
        if(StringUtils.isEmpty(data)) {
            return "";
        }
        data = StringUtils.replace(data, "|", "-");
        data = StringUtils.replace(data, "^", "-");
        return data;
    }

    /**
     * 根据收款条目,计算出总金额
     *
     * @param paymentInfos 收款条目
     * @return 总金额
     */
    private static BigDecimal getTotalAmt(PaymentInfo[] paymentInfos) {
        // The sum starts from BigDecimalHelper.ZERO and adds each amount through
        // BigDecimalHelper.add.
        BigDecimal total = BigDecimalHelper.ZERO;
        for (int i = 0; i < paymentInfos.length; i++) {
            total = BigDecimalHelper.add(total, paymentInfos[i].getAmount());
        }
        return total;
    }

    /**
     * Same-bank payments get "0". Cross-bank amounts below 50000.00 get "6", or "11" when the
     * cyber flag is configured, and 50000.00 or more gets "7". For example, 49999.99 gives "6" or
     * "11", and 50000.00 compares equal and gives "7".
     */
    private static String getFlag(PaymentInfo info){
        if(info.is2SameBank()) {
            return "0";
        }
        //5W
        BigDecimal _5W = new BigDecimal("50000.00");
        if(_5W.compareTo(info.getAmount())>0) {
            if(BankBusinessConfig.isCyberFlag()){
                return "11";
            }
            return "6";
        }
        return "7";
    }

}
