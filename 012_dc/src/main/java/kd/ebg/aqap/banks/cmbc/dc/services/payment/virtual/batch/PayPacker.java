/*
 * Builds the XML request that submits a batch of payments from one virtual account. The message
 * head comes from Packer, and the batch id and payer come from the first payment. The count and
 * total amount cover every payment. In fileContent each payment becomes one row of '|'-separated
 * fields, and rows are joined by '^'. Every field passes through filter first, so a value
 * containing either separator cannot shift columns or start a new row in the bank's parsing.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.virtual.batch;

import java.math.BigDecimal;

import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker implements Constants {

    /**
     * @param paymentInfos 交易记录
     * @return 打包字符串
     * @throws EBServiceException
     */
    public static String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        Element root = Packer.createMessageWithHead("B2EVirtualBatchXfer");
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody, "trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());
        // The first payment's batch id and payer account stand for the whole batch, so every
        // payment passed in must share them; an empty array fails here with an index error.
        JDomUtils.addChild(xdataBody, "insId", paymentInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(xdataBody, "PayerAcNo", paymentInfos[0].getAccNo());
        JDomUtils.addChild(xdataBody, "PayerAcName", paymentInfos[0].getAccName());
        JDomUtils.addChild(xdataBody, "payType", "0"); //0:按照收款方方式拆包,1:按同行跨行入账方式拆包
        // totalRow is the array length, so it matches the number of rows that getFileContent
        // writes.
        JDomUtils.addChild(xdataBody, "totalRow", paymentInfos.length + "");
        BigDecimal total = getTotalAmt(paymentInfos);
        JDomUtils.addChild(xdataBody, "totalAmt", BigDecimalHelper.plain2(total));
        JDomUtils.addChild(xdataBody, "fileContent", getFileContent(paymentInfos));
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }


    /**
     * Each row holds ten fields in this order: flag, detail serial id, individual payee (1/0),
     * payee account, payee name, same city (0) or not (1), CNAPS code, bank name, explanation,
     * amount. app adds the first nine with a trailing '|' and appEnd adds the amount with none, so
     * a row has nine '|' characters.
     */
    private static String getFileContent(PaymentInfo[] infos) throws EBServiceException {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < infos.length; i++) {
            app(buffer, getFlag(infos[i]));
            app(buffer, infos[i].getBankDetailSeqId());
            app(buffer, infos[i].is2Individual() ? "1" : "0");
            app(buffer, infos[i].getIncomeAccNo());
            app(buffer, infos[i].getIncomeAccName());
            app(buffer, infos[i].is2SameCity() ? "0" : "1");
            app(buffer, infos[i].is2SameBank() ? "" : infos[i].getIncomeCnaps()); //同行转账行号上送空值
            app(buffer, infos[i].is2SameBank() ? "" : infos[i].getIncomeBankName()); //同行转账开户行名称上送空值
            app(buffer, infos[i].getExplanation());
            appEnd(buffer, BigDecimalHelper.plain2(infos[i].getAmount()));
            // The '^' goes only between rows: three payments give "r1^r2^r3", with no trailing
            // separator.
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
     * Null or empty values become "", and each '|' or '^' becomes '-'; for example "A|B^C" is sent
     * as "A-B-C".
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
     * Sums the amounts starting from zero, so an empty array gives zero.
     */
    private static BigDecimal getTotalAmt(PaymentInfo[] paymentInfos) {
        BigDecimal total = BigDecimalHelper.ZERO;
        for (int i = 0; i < paymentInfos.length; i++) {
            total = BigDecimalHelper.add(total, paymentInfos[i].getAmount());
        }
        return total;
    }

    /**
     * Same-bank payments always get "0". Other payments are split at 50000.00. An amount of
     * 49999.99 is below the limit, so it gets "11" when the cyber flag is set and "6" otherwise.
     * An amount of exactly 50000.00 is not below the limit, so it gets "7".
     */
    private static String getFlag(PaymentInfo info) {
        if (info.is2SameBank()) {
            /**
             * 同行转账
             */
            return "0";
        }
        BigDecimal limit = new BigDecimal("50000.00");
        if (limit.compareTo(info.getAmount()) > 0) {
            /**
             * 普通付款
             */
            if (BankBusinessConfig.isCyberFlag()) {
                return "11";
            } else {
                return "6";//6 	普通网上实时
            }

        } else {
            /**
             * 大额付款
             */
            return "7";//7 	网上大额
        }
    }
}
