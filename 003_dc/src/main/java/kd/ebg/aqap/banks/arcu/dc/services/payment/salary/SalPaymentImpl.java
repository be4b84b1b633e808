/*
 * Packs a batch of up to 500 salary payments into one request and applies the bank's single reply
 * to every payment in it. The header and the payer fields come from the first payment; each
 * payment then adds one Map row with its payee account, name and amount. Per-payment outcomes are
 * later resolved by QrySalPaymentImpl, which matches the bank's detail rows on those same three
 * row values.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.salary;

import java.util.List;

import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonParser;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class SalPaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // The batch size caps how many payments, and therefore how many Map rows, a single request
        // carries.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // QrySalPaymentImpl later resolves each payment's state from the bank's detail rows.
        return QrySalPaymentImpl.class;
    }

    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // The batch sequence id and request time taken from the first payment are the values
        // QrySalPaymentImpl later sends as OrgSerialNo and OrgReqTime.
        Element root = ARCU_DC_Packer.getCommonHeader("B2EAgentPayeeSalary", paymentInfo.getBankBatchSeqId(), paymentInfo.getRequestTime());

        //********************** body *****************************
        Element body = JDomUtils.addChild(root, "Body");

        //商户号
        JDomUtils.addChild(body, "BusiNo", RequestContextUtils.getBankParameterValue("BusiNo"));
        //付款方账号
        JDomUtils.addChild(body, "PayerAcNo", paymentInfo.getAccNo());
        //付款方账户名
        JDomUtils.addChild(body, "PayerAcName", paymentInfo.getAccName());

        JDomUtils.addChild(body, "Currency", paymentInfo.getCurrency());
        // The count is the list size; for example, three payments give "3".
        JDomUtils.addChild(body, "TotalCount", paymentInfos.size() + "");

        // The first payment's total amount is sent as the batch amount, rather than a sum of the
        // rows computed here.
        JDomUtils.addChild(body, "Amount", paymentInfo.getTotalAmount().toString());


        //=========================List===============================
        Element list = JDomUtils.addChild(body, "List");

        for (int i = 0; i < paymentInfos.size(); i++) {

            Element map = JDomUtils.addChild(list, "Map");

            // paymentInfo is reassigned here, so after the loop it refers to the last payment, not
            // the first.
            paymentInfo = paymentInfos.get(i);

            // EmployeeNo is the zero-based position in the list, so the first row gets "0" and the
            // third gets "2".
            JDomUtils.addChild(map, "EmployeeNo", i + "");

            // Payee account, name and amount are the three values QrySalPaymentImpl joins to match
            // the bank's rows, so changing how any of them is formatted breaks that matching.
            JDomUtils.addChild(map, "PayeeAcNo", paymentInfo.getIncomeAccNo());

            JDomUtils.addChild(map, "PayeeAcName", paymentInfo.getIncomeAccName());

            JDomUtils.addChild(map, "Amount", paymentInfo.getAmount().toString());

        }

        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The one status of the reply is the whole batch's.
        CommonParser.parserCommonInfo(bankPayRequest.getPaymentInfoAsArray(), responseStr);
        // The returned response wraps the full list, with each payment's state set by the parse
        // call above.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EGroupSingleUp";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
