/*
 * Builds a fixed-width batch payroll file as one string: a header line with the payer, batch
 * totals and batch sequence, then one detail line per payment, each ended by CRLF.
 * StringFormater.formatLen pads or cuts every variable field to its width using the request
 * charset, with zeros on the left for numbers and spaces on the right for text. Amounts go out as
 * whole cents through convertYuan2CentStr, and any failure is rethrown as a service exception.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.shpaybatch;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.payment.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringFormater;

public class ABC_DCFilePacker {

    public static final BigDecimal ONE_HUNDRED = new BigDecimal("100.00");

    /**
     * 加工提交付款的报文
     */
    public static String createSubmitWagePaymentMessage(PaymentInfo[] paymentInfos) {
        StringBuilder sb = new StringBuilder();
        try {
            //合计金额
            BigDecimal totalAmt = new BigDecimal("0.00");
            // Totals all amounts; a null amount fails here, and an empty array fails later at
            // paymentInfos[0], both rethrown at the catch.
            for (int i = 0; i < paymentInfos.length; i++) {
                totalAmt = totalAmt.add(paymentInfos[i].getAmount());
            }
            String encoding = RequestContextUtils.getCharset();
            sb.append("00999991450000");
            sb.append("001");
            sb.append("000000");
            sb.append('0');
            // Example: amounts 12.34 and 5.00 total 17.34, written as 1734 with fifteen leading
            // zeros to fill 19 characters.
            sb.append(StringFormater.formatLen(convertYuan2CentStr(totalAmt), 19, true, '0', encoding));
            sb.append(StringFormater.formatLen("" + paymentInfos.length, 6, true, '0', encoding));
            sb.append(StringFormater.formatLen("0", 19, true, '0', encoding));
            sb.append(StringFormater.formatLen("0", 6, true, '0', encoding));
            // Payer name, account and batch sequence come from the first payment only, so the
            // batch is expected to share one payer.
            sb.append(StringFormater.formatLen(paymentInfos[0].getAccName(), 70, false, ' ', encoding));
            sb.append(StringFormater.formatLen(paymentInfos[0].getAccNo(), 32, false, ' ', encoding));
            // Both date fields carry the current date as formatted by DateUtil.formatDate.
            sb.append(DateUtil.formatDate(new Date()));
            sb.append(DateUtil.formatDate(new Date()));
            sb.append("000");
            sb.append(StringFormater.formatLen(PaymentUtil.getBankBatchSeqId(paymentInfos[0], ResManager.loadKDString("批量代发","ABC_DCFilePacker_0","ebg-aqap-banks-abc-dc")), 70, false, ' ', encoding));
            sb.append(StringFormater.formatLen(" ", 756, false, ' ', encoding));
            sb.append("\r\n");
            for (int i = 0; i < paymentInfos.length; i++) {
                sb.append("00999991450000");
                sb.append("001");
                // Detail sequence is 1-based, so the third payment is written as 000003.
                sb.append(StringFormater.formatLen("" + (i + 1), 6, true, '0', encoding));
                sb.append('0');
                sb.append(StringFormater.formatLen(paymentInfos[i].getIncomeAccName(), 70, false, ' ', encoding));
                sb.append(StringFormater.formatLen(paymentInfos[i].getIncomeAccNo(), 32, false, ' ', encoding));
                //代发实发标志
                sb.append('1');
                sb.append(StringFormater.formatLen(convertYuan2CentStr(paymentInfos[i].getAmount()), 19, true, '0', encoding));
                sb.append(StringFormater.formatLen(paymentInfos[i].getCurrency(), 2, true, '0', encoding));
                sb.append(StringFormater.formatLen(paymentInfos[i].getExplanation(), 70, false, ' ', encoding));
                sb.append(StringFormater.formatLen(" ", 8, false, ' ', encoding));
                sb.append(StringFormater.formatLen(" ", 4, false, ' ', encoding));
                sb.append(StringFormater.formatLen(" ", 8, false, ' ', encoding));
                sb.append(StringFormater.formatLen(" ", 9, false, ' ', encoding));
                sb.append(StringFormater.formatLen(" ", 6, false, ' ', encoding));
                sb.append(StringFormater.formatLen(" ", 6, true, ' ', encoding));
                sb.append(StringFormater.formatLen(" ", 40, false, ' ', encoding));
                // The explanation fills three fields in each detail line, of 70, 70 and 97
                // characters, counting the one above.
                sb.append(StringFormater.formatLen(paymentInfos[i].getExplanation(), 70, false, ' ', encoding));
                sb.append(StringFormater.formatLen(paymentInfos[i].getExplanation(), 97, false, ' ', encoding));
                sb.append(' ');
                sb.append(StringFormater.formatLen(" ", 17, false, ' ', encoding));
                sb.append(StringFormater.formatLen(" ", 537, false, ' ', encoding));
                sb.append("\r\n");
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("封装批量支付文件异常：","ABC_DCFilePacker_1","ebg-aqap-banks-abc-dc"), e);
        }
        return sb.toString();
    }

    /**
     * Multiplies by 100.00 and drops the scale with no rounding mode: 12.34 becomes 1234.0000 and
     * then 1234, while 1.005 becomes 100.50000, which setScale(0) rejects with
     * ArithmeticException.
     */
    private static String convertYuan2CentStr(BigDecimal yuan) {
        yuan = yuan.multiply(ONE_HUNDRED);
        yuan = yuan.setScale(0);
        return yuan.toString();
    }
}
