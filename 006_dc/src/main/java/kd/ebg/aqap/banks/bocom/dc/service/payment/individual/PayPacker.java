/*
 * Builds the XML request that submits a batch of individual payments, with one method per
 * transaction code. Both methods write a header from the first payment: batch id, payer account,
 * business type, current month, summary, protocol number and mail flag. They then write one rcd
 * element per payment under tran, add the count and total amount, and serialize in the request
 * charset. They differ only in each record's busino, since pay330003 uses the batch sequence id
 * for merged batches while pay330002 always uses the detail sequence id.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.payment.BOCOMUseConvertor;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker {

    public static String pay330002(PaymentInfo[] paymentInfos) {
        Element root = BOCOM_DC_Packer.packRoot("330002");//报文变量

        Element body = JDomUtils.addChild(root, "body");//报文体

        // All header fields come from paymentInfos[0], so an empty array throws
        // ArrayIndexOutOfBoundsException here.
        JDomUtils.addChild(body, "cert_no", paymentInfos[0].getBankBatchSeqId());//重要	C30	 ogl_serial_no  客商信息批量号  A-Za-z0-9
        JDomUtils.addChild(body, "pay_acno", paymentInfos[0].getAccNo());//重要	C	付方账号

        // The business type is computed once and used twice: as the type field and as the key for
        // the protocol number lookup.
        String busiType = BOCOMUseConvertor.convert2BOCOMType(paymentInfos[0]);//重要	C2	业务类型
        JDomUtils.addChild(body, "type", busiType);
        // pay_month comes from the server clock at packing time in yyyyMM form, not from any date
        // on the payment.
        JDomUtils.addChild(body, "pay_month", new SimpleDateFormat("yyyyMM").format(new Date()));//重要	C	付款月份
        boolean needSubSummary = BankBusinessConfig.isNeedSubSummary();
        // With this option on, the summary is prefixed with an id through BizNoUtil.cont, and the
        // matching setKdFlag method is called on the first payment. A merged batch uses the batch
        // sequence id and a single unmerged payment uses its detail sequence id. An unmerged batch
        // of two or more payments sends an empty summary.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            String explanation = "";
            if (paymentInfos[0].is2Merge()) {
                PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfos[0]);
                explanation = PaymentUtil.substringChinese(needSubSummary, BizNoUtil.cont(paymentInfos[0].getBankBatchSeqId(), paymentInfos[0].getExplanation()), 60, RequestContextUtils.getCharset());
            } else
                if (!paymentInfos[0].is2Merge() && paymentInfos.length == 1) {
                    PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos[0]);
                    explanation = PaymentUtil.substringChinese(needSubSummary, BizNoUtil.cont(paymentInfos[0].getBankDetailSeqId(), paymentInfos[0].getExplanation()), 60, RequestContextUtils.getCharset());
                }

            JDomUtils.addChild(body, "summary", explanation);
        } else {
            //明细级限制的长度为60
            String explanation = PaymentUtil.substringChinese(needSubSummary, paymentInfos[0].getExplanation(), 60, RequestContextUtils.getCharset());
            // Without the option, the first payment's own explanation is cut to 60 by
            // substringChinese under the request charset, with needSubSummary passed through.
            JDomUtils.addChild(body, "summary", explanation);//重要	C60 附言
        }

        //重要	C30	协议编号
        String busiNo = BankBusinessConfig.getPayrollNo(paymentInfos[0].getAccNo(), busiType);

        // A protocol number missing for this payer account and type stops packing with a service
        // exception before any record is written.
        if (StringUtils.isEmpty(busiNo)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("协议编号不能为空，请在银企云账号附加属性维护", "PayPacker_0", "ebg-aqap-banks-bocom-dc", new Object[0]));
        }
        JDomUtils.addChild(body, "busi_no", busiNo);
        // mailflg is Y or N according to whether the first payment is merged; the other payments
        // are not checked.
        if (paymentInfos[0].is2Merge()) //合并
            JDomUtils.addChild(body, "mailflg", "Y");//重要	C	邮件标志
        else
            JDomUtils.addChild(body, "mailflg", "N");

        Element tran = JDomUtils.addChild(body, "tran");//明细

        // totalAmount starts at zero and adds each amount exactly, so amounts of 100.00 and 50.5
        // give a sum_amt of 150.50. A null amount fails at add.
        BigDecimal totalAmount = new BigDecimal("0");
        for (int i = 0; i < paymentInfos.length; i++) {

            Element rcd = JDomUtils.addChild(tran, "rcd");
            JDomUtils.addChild(rcd, "card_no", paymentInfos[i].getIncomeAccNo());//重要C	收款卡号
            JDomUtils.addChild(rcd, "acname", paymentInfos[i].getIncomeAccName());//重要 收款人名称
            JDomUtils.addChild(rcd, "card_flag", "0");//重要C	开户行标识	0－本地行
            BigDecimal amount = paymentInfos[i].getAmount();
            totalAmount = totalAmount.add(amount);
            JDomUtils.addChild(rcd, "amt", amount.toString());//重要	N15	交易金额
            // In this message every record carries its own detail sequence id as busino, whether
            // the batch is merged or not.
            JDomUtils.addChild(rcd, "busino", paymentInfos[i].getBankDetailSeqID());//　C30　业务编号 流水号唯一
        }

        // sum counts the rcd elements written, which is always the array length.
        JDomUtils.addChild(body, "sum", "" + paymentInfos.length);//重要	N5	总笔数
        JDomUtils.addChild(body, "sum_amt", totalAmount.toString());//重要	N15.2	总金额

        String encoding = RequestContextUtils.getCharset();
        String message = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

        return message;
    }

    /**
     * Produces the same message as pay330002 under code 330003; only the busino chosen for each
     * record differs.
     */
    public static String pay330003(PaymentInfo[] paymentInfos) {
        Element root = BOCOM_DC_Packer.packRoot("330003");//报文变量

        Element body = JDomUtils.addChild(root, "body");//报文体

        JDomUtils.addChild(body, "cert_no", paymentInfos[0].getBankBatchSeqId());//重要	C30	 ogl_serial_no  客商信息批量号  A-Za-z0-9
        JDomUtils.addChild(body, "pay_acno", paymentInfos[0].getAccNo());//重要	C	付方账号

        String busiType = BOCOMUseConvertor.convert2BOCOMType(paymentInfos[0]);//重要	C2	业务类型
        JDomUtils.addChild(body, "type", busiType);
        JDomUtils.addChild(body, "pay_month", new SimpleDateFormat("yyyyMM").format(new Date()));//重要	C	付款月份
        boolean needSubSummary = BankBusinessConfig.isNeedSubSummary();
        // Summary text and flag ids follow the same three cases as pay330002: merged, single
        // unmerged, and unmerged with two or more payments.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            String explanation = "";
            if (paymentInfos[0].is2Merge()) {
                PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfos[0]);
                explanation = PaymentUtil.substringChinese(needSubSummary, BizNoUtil.cont(paymentInfos[0].getBankBatchSeqId(), paymentInfos[0].getExplanation()), 60, RequestContextUtils.getCharset());
            } else
                if (!paymentInfos[0].is2Merge() && paymentInfos.length == 1) {
                    PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos[0]);
                    explanation = PaymentUtil.substringChinese(needSubSummary, BizNoUtil.cont(paymentInfos[0].getBankDetailSeqId(), paymentInfos[0].getExplanation()), 60, RequestContextUtils.getCharset());
                }

            JDomUtils.addChild(body, "summary", explanation);
        } else {
            //明细级限制的长度为60
            String explanation = PaymentUtil.substringChinese(needSubSummary, paymentInfos[0].getExplanation(), 60, RequestContextUtils.getCharset());
            JDomUtils.addChild(body, "summary", explanation);//重要	C60 附言
        }

        //重要	C30	协议编号
        String busiNo = BankBusinessConfig.getPayrollNo(paymentInfos[0].getAccNo(), busiType);

        // Here too, an empty protocol number stops packing before the tran element exists.
        if (StringUtils.isEmpty(busiNo)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("协议编号不能为空，请在银企云账号附加属性维护", "PayPacker_0", "ebg-aqap-banks-bocom-dc", new Object[0]));
        }
        JDomUtils.addChild(body, "busi_no", busiNo);
        if (paymentInfos[0].is2Merge()) //合并
            JDomUtils.addChild(body, "mailflg", "Y");//重要	C	邮件标志
        else
            JDomUtils.addChild(body, "mailflg", "N");

        Element tran = JDomUtils.addChild(body, "tran");//明细

        BigDecimal totalAmount = new BigDecimal("0");
        for (int i = 0; i < paymentInfos.length; i++) {

            Element rcd = JDomUtils.addChild(tran, "rcd");
            JDomUtils.addChild(rcd, "card_no", paymentInfos[i].getIncomeAccNo());//重要C	收款卡号
            JDomUtils.addChild(rcd, "acname", paymentInfos[i].getIncomeAccName());//重要 收款人名称
            JDomUtils.addChild(rcd, "card_flag", "0");//重要C	开户行标识	0－本地行
            BigDecimal amount = paymentInfos[i].getAmount();
            totalAmount = totalAmount.add(amount);
            JDomUtils.addChild(rcd, "amt", amount.toString());//重要	N15	交易金额
            // The merge test reads only the first payment. In a merged batch every record
            // therefore carries the batch sequence id, and otherwise each record carries its own
            // detail sequence id.
            if (paymentInfos[0].is2Merge()) {
                JDomUtils.addChild(rcd, "busino", paymentInfos[i].getBankBatchSeqID());//　C30　业务编号 流水号唯一
            } else {
                JDomUtils.addChild(rcd, "busino", paymentInfos[i].getBankDetailSeqID());//　C30　业务编号 流水号唯一
            }
        }

        JDomUtils.addChild(body, "sum", "" + paymentInfos.length);//重要	N5	总笔数
        // sum_amt is the exact BigDecimal sum of the amt values written above.
        JDomUtils.addChild(body, "sum_amt", totalAmount.toString());//重要	N15.2	总金额

        String encoding = RequestContextUtils.getCharset();
        String message = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

        return message;
    }
}
