/*
 * Builds DLSALIMP payroll-import requests of up to 20 salary payments, which are selected by
 * isSalary. pack fills the batch header from the first payment, writes one row per payee, and
 * fills totalAmount after the loop has summed every row. parse hands the reply to
 * PayParserProxy.parseBatchPay. Detail status queries go through SalaryQueryImpl (DLSALDET).
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.salary;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.PayParserProxy;
import kd.ebg.aqap.banks.citic.dc.services.payment.PaymentUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class SalaryImpl extends AbstractPayImpl implements IPay {


    @Override
    public int getBatchSize() {
        return 20;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SalaryQueryImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }


    @Override
    public String getBizCode() {

        return "DLSALIMPs";

    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("3.3.1 代发工资导入", "SalaryImpl_3", "ebg-aqap-banks-citic-dc", new Object[0]);
    }


    @Override
    public boolean match(PaymentInfo info) {
        return isSalary(info);
    }


    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> list = bankPayRequest.getPaymentInfos();
        // Batch-level fields (clientID, payAccountNo, abstract) come from the first payment only,
        // so every payment in the batch is expected to share the batch sequence ID and payer
        // account.
        PaymentInfo paymentInfo = list.get(0);
        // 创建根节点
        Element root = JDomUtils.createRoot("stream");

        JDomUtils.addChild(root, "action", "DLSALIMP");
        // 用户名
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        JDomUtils.addChild(root, "clientID", paymentInfo.getBankBatchSeqID());
        JDomUtils.addChild(root, "totalNumber", "" + list.size());
        // totalAmount is added empty here so it sits in its place in the header; its text is set
        // only after the loop below has summed the rows.
        Element totalAmountEle = JDomUtils.addChild(root, "totalAmount", "");
        JDomUtils.addChild(root, "payAccountNo", paymentInfo.getAccNo());
        String explanation = paymentInfo.getExplanation();
        // The explanation goes through PaymentUtils.getFixedExplanation with a limit of 100 before
        // it is written as abstract.
        explanation = PaymentUtils.getFixedExplanation(explanation, 100);
        JDomUtils.addChild(root, "abstract", explanation);
        JDomUtils.addChild(root, "preFlg", "0");
        JDomUtils.addChild(root, "preDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(root, "preTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        // yearMonth is the current year and month in yyyyMM form.
        JDomUtils.addChild(root, "yearMonth", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMM")));

        // The sum starts at 0.00, and BigDecimal.add keeps the larger scale. For example, rows of
        // 100.00 and 50.5 give a totalAmount of "150.50".
        BigDecimal totalAmt = new BigDecimal("0.00");
        Element listEle = JDomUtils.addChild(root, "list");
        listEle.setAttribute("name", "userDataList");
        for (int i = 0; i < list.size(); i++) {
            totalAmt = totalAmt.add(list.get(i).getAmount());
            Element row = JDomUtils.addChild(listEle, "row");
            // employeeNo is the row's 1-based position, so the third payment gets "3".
            // SalaryQueryImpl matches reply rows by account, name and amount, not by this number.
            JDomUtils.addChild(row, "employeeNo", Integer.toString(i + 1));
            JDomUtils.addChild(row, "employeeName", list.get(i).getIncomeAccName());
            JDomUtils.addChild(row, "recAccountNo", list.get(i).getIncomeAccNo());
            JDomUtils.addChild(row, "tranAmount", list.get(i).getAmount().toString());
        }
        totalAmountEle.setText(totalAmt.toString());

        String charset = RequestContextUtils.getCharset();
        String reqXml = JDomUtils.root2String(root, charset);
        return reqXml;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String res) {

        // 获取云平台支付数据（付款单实体）
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Uses the batch parser, parseBatchPay, rather than the single-payment parsePay used by
        // the transfer classes.
        PayParserProxy.parseBatchPay(paymentInfos, res);
        return new EBBankPayResponse(paymentInfos);
    }

}
