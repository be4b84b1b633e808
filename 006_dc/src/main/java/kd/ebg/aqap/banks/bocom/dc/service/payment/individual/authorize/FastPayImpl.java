/*
 * Builds and reads the real-time individual payment message for biz code 330009. pack reads the
 * batch-wide fields (payer account, type, summary, agreement number, merge flag) from the first
 * payment only, then writes one rcd per payment, followed by the count and the total. parse reads
 * the bank's reply and sets one shared state on every payment of the request. defaultQueryClass
 * pairs this payment with IndividualQueryPayInTimeImpl.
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
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualQueryPayInTimeImpl;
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

/**
 * 对私代发付款 实时
 */
public class FastPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // Each request holds at most 50 payments, one rcd each.
        return 50;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return IndividualQueryPayInTimeImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "zhang san";
    }

    @Override
    public String getBizCode() {
        return "330009";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资、报销差旅费、对私付款-实时（330009）,查询310207", "FastPayImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment, so matching through this method never picks this class.
        return false;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] payments = request.getPaymentInfoAsArray();

        // Same code as getBizCode; packRoot builds the header around it.
        Element root = BOCOM_DC_Packer.packRoot("330009");
        Element body = JDomUtils.addChild(root, "body");
        // The first payment's batch sequence id is the certificate number for the whole request,
        // so an empty payments array fails here with an index error.
        JDomUtils.addChild(body, "cert_no", payments[0].getBankBatchSeqId());

        //付款方银行账号
        JDomUtils.addChild(body, "pay_acno", payments[0].getAccNo());
        // 业务类型
        String busiType = BOCOMUseConvertor.convert2BOCOMType(payments[0]);
        // The converted type is reused below to look up the agreement number, so both come from
        // the same first payment.
        JDomUtils.addChild(body, "type", busiType);

        // 付款月份 YYYYMM
        JDomUtils.addChild(body, "pay_month", new SimpleDateFormat("yyyyMM").format(new Date()));

        boolean needSubSummary = BankBusinessConfig.isNeedSubSummary();
        // Our sequence id may be joined to the explanation. A merged batch uses the batch sequence
        // id, and a single unmerged payment uses its detail id. An unmerged request with two or
        // more payments keeps the bare explanation.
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

        // The agreement number is keyed by payer account and type. An empty value aborts packing
        // with a service exception, so no message is returned.
        String busiNo = BankBusinessConfig.getPayrollNo(payments[0].getAccNo(), busiType);
        if (StringUtils.isEmpty(busiNo)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("协议编号不能为空，请在银企云账号附加属性维护", "FastPayImpl_1", "ebg-aqap-banks-bocom-dc", new Object[0]));
        }

        //协议号
        JDomUtils.addChild(body, "busi_no", busiNo);

        // mailflg follows the first payment's merge flag: Y when merged, N otherwise.
        if (payments[0].is2Merge()) {
            JDomUtils.addChild(body, "mailflg", "Y");
        } else {
            JDomUtils.addChild(body, "mailflg", "N");
        }

        // tran
        Element tran = JDomUtils.addChild(body, "tran");
        // The BigDecimal total adds without rounding. For example, 100.00 and 50.50 give sum 2 and
        // sum_amt 150.50.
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
            // A null amount makes add throw, so every payment must carry one.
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
        // The XML is written without a declaration, in the same request charset that parse uses to
        // read the reply.
        String message = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

        return message;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String bankMessage) {
        PaymentInfo[] payments = request.getPaymentInfoAsArray();


        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(bankMessage, encoding);

        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);
        // Any code other than 0000 (compared ignoring case) marks every payment UNKNOWN, not
        // failed, and keeps the bank's code and message. 0000 marks them SUBMITED with a fixed
        // success text.
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED, "", rsp.getResponseCode(), ResManager.loadKDString("付款提交成功", "FastPayImpl_2", "ebg-aqap-banks-bocom-dc", new Object[0]));
        }

        // The response wraps the same payment infos whose state was just set.
        return new EBBankPayResponse(request.getPaymentInfos());
    }


}
