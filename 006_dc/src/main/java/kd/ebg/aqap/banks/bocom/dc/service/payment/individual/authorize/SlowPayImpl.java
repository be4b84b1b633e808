/*
 * Builds and reads the non-real-time individual payment message for biz code 330010, which the
 * description marks for online-bank review. pack takes the batch-level fields from the first
 * payment, adds one rcd per payment, and closes with the count and the amount total. parse turns
 * the reply's code into one state for the whole request. The query pairing is
 * IndividualQueryPayImpl, and batches run up to 500 payments.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.banks.bocom.dc.service.payment.BOCOMUseConvertor;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class SlowPayImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // Allows ten times the batch size of the real-time variant: 500 payments per request.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return IndividualQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "zhang san";
    }

    @Override
    public String getBizCode() {
        return "330010";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资、报销差旅费（330010） --非实时、网银审核", "SlowPayImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Never selected by match, whatever the payment.
        return false;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] payments = request.getPaymentInfoAsArray();

        // Must stay equal to getBizCode, since the header carries this code.
        Element root = BOCOM_DC_Packer.packRoot("330010");
        Element body = JDomUtils.addChild(root, "body");
        // Indexing payments[0] needs a non-empty request. Its batch sequence id names the whole
        // batch.
        JDomUtils.addChild(body, "cert_no", payments[0].getBankBatchSeqId());

        //付款方银行账号
        JDomUtils.addChild(body, "pay_acno", payments[0].getAccNo());
        // 业务类型
        String busiType = BOCOMUseConvertor.convert2BOCOMType(payments[0]);
        // busiType also feeds the agreement lookup below, so changing the conversion changes both
        // fields.
        JDomUtils.addChild(body, "type", busiType);

        // 付款月份 YYYYMM
        JDomUtils.addChild(body, "pay_month", new SimpleDateFormat("yyyyMM").format(new Date()));

        boolean needSubSummary = BankBusinessConfig.isNeedSubSummary();
        // The summary starts from the first payment's explanation. With the flag setting on, a
        // merged batch prefixes the batch id, and a lone unmerged payment prefixes its detail id.
        // Several unmerged payments get no id.
        String exp = payments[0].getExplanation();

        // 如果需要写我方流水号
        if (BankBusinessConfig.isAddKDFlagToPay() && payments[0].is2Merge()) {
            PaymentUtil.setKdFlagIDByBankBatchSeqID(payments[0]);
            exp = BizNoUtil.cont(payments[0].getBankBatchSeqId(), exp);
        } else if (BankBusinessConfig.isAddKDFlagToPay() && !payments[0].is2Merge() && payments.length == 1) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(payments[0]);
            exp = BizNoUtil.cont(payments[0].getBankDetailSeqId(), exp);
        }

        //摘要
        JDomUtils.addChild(body, "summary",
                PaymentUtil.substringChinese(needSubSummary, exp, 60, RequestContextUtils.getCharset()));

        // The agreement number comes from the account's configured attributes. If it is empty, a
        // service exception is thrown before the records are built.
        String busiNo = BankBusinessConfig.getPayrollNo(payments[0].getAccNo(), busiType);
        if (StringUtils.isEmpty(busiNo)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("协议编号不能为空，请在银企云账号附加属性维护", "SlowPayImpl_1", "ebg-aqap-banks-bocom-dc", new Object[0]));
        }

        //协议号
        JDomUtils.addChild(body, "busi_no", busiNo);

        // Y or N copies the first payment's merge flag.
        if (payments[0].is2Merge()) {
            JDomUtils.addChild(body, "mailflg", "Y");
        } else {
            JDomUtils.addChild(body, "mailflg", "N");
        }
        // tran
        Element tran = JDomUtils.addChild(body, "tran");
        // The sum starts at zero, and each rcd amount is added exactly. Three payments of 10.00,
        // 20.00 and 5.25 give sum 3 and sum_amt 35.25.
        BigDecimal totalAmount = new BigDecimal("0");

        for (int i = 0; i < payments.length; i++) {
            Element rcd = JDomUtils.addChild(tran, "rcd");

            //收款方帐号
            JDomUtils.addChild(rcd, "card_no", payments[i].getIncomeAccNo());
            //收款方户名
            JDomUtils.addChild(rcd, "acname", payments[i].getIncomeAccName());

            // 卡标志，固定为0
            JDomUtils.addChild(rcd, "card_flag", "0");

            BigDecimal amount = payments[i].getAmount();
            totalAmount = totalAmount.add(amount);
            //金额
            JDomUtils.addChild(rcd, "amt", amount.toString());
            //子流水号
            JDomUtils.addChild(rcd, "busino", payments[i].getBankDetailSeqId());

        }

        // 笔数
        JDomUtils.addChild(body, "sum", "" + payments.length);
        // 付款金额汇总
        JDomUtils.addChild(body, "sum_amt", totalAmount.toString());
        String encoding = RequestContextUtils.getCharset();
        // The charset is read again here, and parse reads the reply with the same one.
        String message = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

        return message;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String bankMessage) {
        PaymentInfo[] payments = request.getPaymentInfoAsArray();


        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(bankMessage, encoding);

        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);
        // 0000 means accepted and marks all payments SUBMITED. Any other code sets UNKNOWN for all
        // of them and keeps the bank's code and text.
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED, "", rsp.getResponseCode(), ResManager.loadKDString("付款提交成功", "SlowPayImpl_2", "ebg-aqap-banks-bocom-dc", new Object[0]));
        }

        // Returns the request's payment infos, now carrying the new state.
        return new EBBankPayResponse(request.getPaymentInfos());
    }

}
