/*
 * Builds the DLAGESUB collection request, in which the configured account collects funds from each
 * payment's income account, and passes the reply to PayParserProxy.parseBatchPay. match picks
 * payments whose sub-business type is "income". The clientID is the batch sequence ID, the same
 * value IncomeQueryPayImpl sends with DLAGEDET to look the result up later.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.income;

import kd.ebg.aqap.banks.citic.dc.services.PayParserProxy;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class IncomePayImpl extends AbstractPayImpl implements IPay {

    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return IncomeQueryPayImpl.class;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "";
    }

    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return "income".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        Element root = JDomUtils.createRoot("stream");
        JDomUtils.addChild(root, "action", "DLAGESUB");
        JDomUtils.addChild(root, "userName" , RequestContextUtils.getBankParameterValue("username"));
        // The batch sequence ID, not the detail one, is the clientID; IncomeQueryPayImpl.pack
        // sends this same value.
        String clientId = paymentInfo.getBankBatchSeqId();
        JDomUtils.addChild(root, "clientID", clientId);
        JDomUtils.addChild(root, "accountNo", paymentInfo.getAccNo());
        // 是否同行
        JDomUtils.addChild(root,"payType",paymentInfo.is2SameBank()?"01":"02");
        JDomUtils.addChild(root, "preFlg", "0");
        // preFlg 0 goes with empty preDate and preTime here, where the other pay classes send the
        // current date and time.
        JDomUtils.addChild(root, "preDate", "");
        JDomUtils.addChild(root, "preTime", "");
        JDomUtils.addChild(root, "memo", "");

        // The list element is named userDataList, and one row is written for each entry in the
        // request.
        Element parent = JDomUtils.addChild(root, "list");
        parent.setAttribute("name", "userDataList");
        // Every row is filled from paymentInfo, the first entry; with getBatchSize returning 1,
        // the loop writes a single row.
        for(int i = 0 ; i < request.getPaymentInfos().size() ; i++) {
            Element row = JDomUtils.addChild(parent, "row");
            // billNo carries the detail sequence ID, the value IncomeQueryPayImpl uses to find the
            // payment for each result row.
            JDomUtils.addChild(row, "billNo",paymentInfo.getBankDetailSeqId());
            JDomUtils.addChild(row, "payAccNo", paymentInfo.getIncomeAccNo());
            JDomUtils.addChild(row, "payAccBankNm", paymentInfo.getIncomeBankName());
            JDomUtils.addChild(row, "payAccNm", paymentInfo.getIncomeAccName());
            // The amount is sent as BigDecimal.toString without rounding, so 100.5 goes out as
            // "100.5".
            JDomUtils.addChild(row, "tranAmount", paymentInfo.getAmount().toString());
            JDomUtils.addChild(row, "abstract", paymentInfo.getExplanation());
        }
        String reqStr = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        return reqStr;
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PayParserProxy.parseBatchPay(request.getPaymentInfos(),responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
