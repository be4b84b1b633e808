/*
 * Uploads a salary batch to the bank and records only whether the upload was accepted.
 * configFactory points the connection at the upload URI. pack turns the request's payments into
 * one XML Message with a head and a Body of batch totals and per-payee details, and parse reads
 * the response head to mark every payment. Final outcomes are left to QueryPayImpl, which
 * defaultQueryClass names. Batch-level fields come from the first payment, so a request must hold
 * at least one payment, and its payments should share an account and a batch sequence id.
 */
package kd.ebg.aqap.banks.hbb.dc.service.payment.salary;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hbb.dc.util.HeadPacker;
import kd.ebg.aqap.banks.hbb.dc.util.HeadParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 代发工资申请
 */
public class PaymentImpl extends AbstractPayImpl {

    @Override
    public void configFactory(ConnectionFactory factory) {
        String uri = "/eb2e/eb2e-transfer.PaySalaryUpload.do?";
        // The password comes from the bank parameters of the current request context, so this must
        // run inside one.
        uri = uri + "userPassword=" + RequestContextUtils.getParameter().getBankParameter("userPassword") + "&SIGDATA=1&_locale=zh_CN";
        factory.setUri(uri);
        factory.setHttpHeader("content-type", "text/xml; charset=UTF-8");
        super.configFactory(factory);
    }


    public String getDeveloper() {
        return "dev_b";
    }

    public String getBizCode() {
        return null;
    }


    public int getBatchSize() {
        return 100;
    }


    public String getBizDesc() {
        return ResManager.loadKDString("代发工资申请（eb2e-transfer. PaySalaryUpload）","PaymentImpl_3", "ebg-aqap-banks-hbb-dc", new Object[0]);
    }


    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    public String pack(BankPayRequest request) {
        PaymentInfo[] payments = request.getPaymentInfoAsArray();
        EBGLogger logger = EBGLogger.getInstance().getLogger(this.getClass());

        // 生成XML Request表单
        Element ebank_root = new Element("Message");

        //报文头
        Element head = HeadPacker.buildHead("eb2e-transfer.PaySalaryUpload", payments[0].getBankBatchSeqId());
        JDomUtils.addChild(ebank_root, head);

        BigDecimal sumAmount = new BigDecimal("0");

        // 报文体
        Element body = JDomUtils.addChild(ebank_root, "Body");

        JDomUtils.addChild(body, "payerAcNo", payments[0].getAccNo());
        JDomUtils.addChild(body, "totalNum", payments.length + ""); // 批量总笔数
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3; the month comes from the current
        // clock, not from the payments.
        int month = cal.get(Calendar.MONTH) + 1;
        JDomUtils.addChild(body, "releaseMonth", month + ""); // 代发工资月份
        JDomUtils.addChild(body, "entryDate", DateUtil.formatDate(new Date())); //工资入账日期
        // If the first payment has an empty explanation, a default purpose text is used; the other
        // payments' explanations only reach their own detail rows.
        if (StringUtils.isEmpty(payments[0].getExplanation())) {
            JDomUtils.addChild(body, "purpose", ResManager.loadKDString("代发","PaymentImpl_0", "ebg-aqap-banks-hbb-dc", new Object[0])); // 代发目的
        } else {
            JDomUtils.addChild(body, "purpose", payments[0].getExplanation());
        }
        Element batchdetail = JDomUtils.addChild(body, "detailList");

        // 明细数据
        for (int detail_n = 0; detail_n < payments.length; detail_n++) {
            Element detail = JDomUtils.addChild(batchdetail, "map");
            BigDecimal amount = payments[detail_n].getAmount(); // 付款金额
            // BigDecimal addition keeps the larger scale, so 100.00 and 250.5 total 350.50; a null
            // amount throws here.
            sumAmount = sumAmount.add(amount);

            // Sequence numbers start at 1, with one per detail row in array order.
            JDomUtils.addChild(detail, "key1Seq", (detail_n + 1) + "");
            JDomUtils.addChild(detail, "key2AcNo", payments[detail_n].getIncomeAccNo()); // 收款账号
            JDomUtils.addChild(detail, "key3AcName", payments[detail_n].getIncomeAccName()); // 收款账户名称
            JDomUtils.addChild(detail, "key4NetSalary", payments[detail_n].getAmount().toString()); // 工资净金额
            JDomUtils.addChild(detail, "key5Postscript", payments[detail_n].getExplanation()); // 工资附言

        }
        // This is added after the loop, so totalAmount follows detailList in the Body.
        JDomUtils.addChild(body, "totalAmount", sumAmount.toString());  // 批量总金额

        String requestXml = JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
        logger.info("转账请求报文，内容：" + requestXml);

        return requestXml;
    }

    public EBBankPayResponse parse(BankPayRequest request, String bankResponse) {
        PaymentInfo[] payments = request.getPaymentInfoAsArray();
        Element root = JDomUtils.string2Root(bankResponse, RequestContextUtils.getCharset());

        // 报文头
        BankResponse error = HeadParser.parserCommonInfo(root);
        // Only code 00000000 marks the batch SUBMITED; any other code sets UNKNOWN rather than
        // FAIL, leaving the outcome to the status query.
        if (!"00000000".equalsIgnoreCase(error.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认","PaymentImpl_1", "ebg-aqap-banks-hbb-dc", new Object[0]),
                    error.getResponseCode(), error.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED, ResManager.loadKDString("交易处理中","PaymentImpl_2", "ebg-aqap-banks-hbb-dc", new Object[0]),
                    error.getResponseCode(), error.getResponseMessage());
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returning false keeps match from picking this class; PaymentPretment reaches it by class
        // name for pay_for_salary.
        return false;
    }

}
