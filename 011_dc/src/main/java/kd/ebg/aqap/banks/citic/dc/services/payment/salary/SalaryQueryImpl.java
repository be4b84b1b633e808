/*
 * Queries DLSALDET payroll details for a batch sent by SalaryImpl, identified by the first
 * payment's batch sequence ID. parse first reads the top-level status. A code other than "AAAAAAA"
 * marks every payment SUBMITED if StatusCodeHelper calls it in progress, and UNKNOWN otherwise. On
 * "AAAAAAA", parse walks the returned rows, finds each row's payment by account, name and amount,
 * and sets that payment's state from the row's own status. Payments that match no row keep the
 * state they already had.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.salary;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.PaymentInfosUtil;
import kd.ebg.aqap.banks.citic.dc.services.StatusCodeHelper;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class SalaryQueryImpl extends AbstractQueryPayImpl implements IQueryPay {


    @Override
    public int getBatchSize() {
        return 20;
    }


    @Override
    public String getDeveloper() {
        return "";
    }


    @Override
    public String getBizCode() {

        return "DLSALDET";

    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("3.3.3 代发工资明细查询", "SalaryQueryImpl_33", "ebg-aqap-banks-citic-dc", new Object[0]);
    }


    @Override
    public String pack(BankPayRequest bankPayRequest) {

        // 创建根节点
        Element root = JDomUtils.createRoot("stream");

        JDomUtils.addChild(root, "action", "DLSALDET");
        // 用户名
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        // All payments in the query share one batch, so the first payment's batch sequence ID
        // identifies the whole import.
        JDomUtils.addChild(root, "clientID", bankPayRequest.getPaymentInfos().get(0).getBankBatchSeqID());
        // pageNumber is 20, the same as the batch size here and in SalaryImpl, and startRecord is
        // 1. Only this one request is built per query.
        JDomUtils.addChild(root, "pageNumber", "20");
        JDomUtils.addChild(root, "startRecord", "1");
        String charset = RequestContextUtils.getCharset();
        String reqXml = JDomUtils.root2String(root, charset);
        return reqXml;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String res) {

        // 获取云平台支付数据（付款单实体）
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        String charset = RequestContextUtils.getCharset();
        Element resXml = JDomUtils.string2Root(res, charset);
        String status = resXml.getChildText("status");
        String statusText = resXml.getChildText("statusText");
        // The top-level status is compared ignoring case, while row statuses below use exact
        // equals.
        if (!"AAAAAAA".equalsIgnoreCase(status)) {
            // A non-success top-level status applies the same state to every payment in the batch,
            // with the bank's status and statusText attached.
            if (StatusCodeHelper.isDoingCode(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", status, statusText);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", status, statusText);
            }

            return new EBBankPayResponse(paymentInfos);
        } else {
            Element list = resXml.getChild("list");
            List rowList = list.getChildren("row");
            // An empty or absent row set marks all payments UNKNOWN with an explanatory message,
            // rather than guessing success from the top-level code.
            if (rowList == null || rowList.size() == 0) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", "", ResManager.loadKDString(" 返回<row>节点为空，无法确定交易状态", "SalaryQueryImpl_1", "ebg-aqap-banks-citic-dc", new Object[0]));
                return new EBBankPayResponse(paymentInfos);
            }

            for (int i = 0; i < rowList.size(); ++i) {
                Element row = (Element) rowList.get(i);
                String employeeNo = row.getChildTextTrim("employeeNo");
                String employeeName = row.getChildTextTrim("employeeName");
                String recAccountNo = row.getChildTextTrim("recAccountNo");
                String tranAmount = row.getChildTextTrim("tranAmount");
                String statusR = row.getChildTextTrim("status");
                String statusTextR = row.getChildTextTrim("statusText");
                // A row is tied to a payment by payee account, name and amount. A row that matches
                // no payment is skipped.
                PaymentInfo paymentInfo = PaymentInfosUtil.selectPaymentInfo(paymentInfos, recAccountNo, employeeName, tranAmount);
                if (null == paymentInfo) {
                    continue;
                }
                // Row status mapping, first match wins: "AAAAAAA" gives SUCCESS; "CCCCCCC",
                // "AAAAAAB" and "AAAAAAC" give SUBMITED; codes StatusCodeHelper.isUnkownCode
                // accepts give UNKNOWN.
                if ("AAAAAAA".equals(statusR)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", statusR, statusTextR);
                } else if (("CCCCCCC".equals(statusR)) || ("AAAAAAB".equals(statusR)) || ("AAAAAAC".equals(statusR))) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", statusR, statusTextR);
                } else if ("AAAAAAC".equals(statusR)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", statusR, statusTextR);
                } else if (StatusCodeHelper.isUnkownCode(statusR)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", statusR, statusTextR);
                } else {
                    // Any row status not recognized above is recorded as FAIL, so a new bank code
                    // fails the payment rather than leaving it unknown.
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", statusR, statusTextR);
                }
            }

            return new EBBankPayResponse(paymentInfos);
        }

    }

}
