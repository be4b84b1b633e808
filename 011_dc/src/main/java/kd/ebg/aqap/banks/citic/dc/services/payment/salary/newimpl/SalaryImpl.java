/*
 * Builds and reads the XML messages for a batch salary payment sent with action DLUPRSUB. pack
 * turns a request's PaymentInfo list into one stream document: batch fields come from the first
 * payment, then one row per payment, and the batch total is filled in after the rows are summed.
 * parse reads the bank's reply status and gives every payment in the request the same state. Final
 * outcomes are left to SalaryQueryImpl, which defaultQueryClass names.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.salary.newimpl;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.citic.dc.services.StatusCodeHelper;
import kd.ebg.aqap.banks.citic.dc.services.payment.PaymentUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class SalaryImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        return 9999;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SalaryQueryImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = JDomUtils.createRoot("stream");
        JDomUtils.addChild(root, "action", "DLUPRSUB");
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        JDomUtils.addChild(root, "clientID", paymentInfos.get(0).getPackageId());
        JDomUtils.addChild(root, "totalNumber", "" + paymentInfos.size());
        // Added empty here so that totalAmount comes before the list in element order; its text is
        // set once the loop has summed the amounts.
        Element totalAmountElement = JDomUtils.addChild(root, "totalAmount", "");
        JDomUtils.addChild(root, "payAccountNo", paymentInfos.get(0).getAccNo());
        //====================================如果允许添加KD标识到附言=========================================================
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            // With the flag on, the batch sequence ID and the explanation are joined by a star
            // character before the 60 limit is applied.
            JDomUtils.addChild(root, "abstract", PaymentUtils.getFixedExplanation(
                    BizNoUtil.cont(paymentInfos.get(0).getBankBatchSeqId(), "\u2605", paymentInfos.get(0).getExplanation()), 60));
        } else {
            JDomUtils.addChild(root, "abstract", PaymentUtils.getFixedExplanation(
                    paymentInfos.get(0).getExplanation(), 60));
        }

        // Starts at scale 2, so amounts of 100.00 and 50.5 sum to 150.50, which is written as the
        // total.
        BigDecimal totalAmt = new BigDecimal("0.00");
        Element list = JDomUtils.addChild(root, "list");
        list.setAttribute("name", "userDataList");
        for (int i = 0; i < paymentInfos.size(); i++) {
            totalAmt = totalAmt.add(paymentInfos.get(i).getAmount());
            Element row = JDomUtils.addChild(list, "row");
            // Row IDs are 1-based and zero-padded, so the third payment gets 00003.
            JDomUtils.addChild(row, "ID", String.format("%05d", i + 1));
            JDomUtils.addChild(row, "recAccountNo", paymentInfos.get(i).getIncomeAccNo());
            JDomUtils.addChild(row, "recAccountName", paymentInfos.get(i).getIncomeAccName());
            JDomUtils.addChild(row, "recBankCode", paymentInfos.get(i).getIncomeCnaps());
            JDomUtils.addChild(row, "tranAmount", paymentInfos.get(i).getAmount().toString());
            JDomUtils.addChild(row, "abstract", PaymentUtils.getFixedExplanation(
                    paymentInfos.get(i).getExplanation(), 50));
            // Carries each payment's bank detail sequence ID in the row.
            JDomUtils.addChild(row, "field1", paymentInfos.get(i).getBankDetailSeqId());
        }
        totalAmountElement.setText(totalAmt.toString());
        String message = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        return message;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String s) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(s, encoding);
        // 转换返回状态
        String status = root.getChildText("status");
        String statusText = root.getChildText("statusText");
        if (StatusCodeHelper.isDoingCode(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "SalaryImpl_0", "ebg-aqap-banks-citic-dc", new Object[0]), status, statusText);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "SalaryImpl_1", "ebg-aqap-banks-citic-dc", new Object[0]), status, statusText);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "DLUPRSUB";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("付款(银联对私付款经办接口DLUPRSUB)", "SalaryImpl_2", "ebg-aqap-banks-citic-dc", new Object[0]);
    }

}
