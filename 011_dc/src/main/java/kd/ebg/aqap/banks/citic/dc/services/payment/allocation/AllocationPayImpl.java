/*
 * Builds the bank's XML request for one manual fund-allocation payment and turns the bank's reply
 * into a payment state. match picks payments whose sub-business type is
 * pay_for_capital_allocation. pack writes the first PaymentInfo into a "stream" document.
 * UseConvertor.isTransUp chooses between the CMMANSWP and CMDWNSWP actions and swaps which account
 * goes in which element. parse reads the top-level status and applies one state to every payment
 * in the request, and follow-up status checks use AllocationQueryPayImpl.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.allocation;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.StatusCodeHelper;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class AllocationPayImpl extends AbstractPayImpl implements IPay {

    /**
     * pack reads only index 0 of the payment list, so each request must carry exactly one payment.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return AllocationQueryPayImpl.class;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("手动归集对应请求代码:CMMANSWP, " +
                "手动下拨对应请求代码:CMDWNSWP", "AllocationPayImpl_0", "ebg-aqap-banks-citic-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // equalsIgnoreCase returns false for a null sub type, so payments without one never match.
        return "pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        Element root = JDomUtils.createRoot("stream");
        // The same isTransUp test decides the action here and the account elements below, so all
        // three always agree on the direction.
        JDomUtils.addChild(root, "action", UseConvertor.isTransUp(paymentInfo) ? "CMMANSWP" : "CMDWNSWP");
        JDomUtils.addChild(root, "userName" , RequestContextUtils.getBankParameterValue("username"));
        String clientId = paymentInfo.getBankDetailSeqID();
        JDomUtils.addChild(root, "clientID", clientId);

        // Upward: conAccountNo gets the income account and accountNo the payer account. Downward:
        // coreAccountNo gets the payer account and accountNo the income account.
        JDomUtils.addChild(root,  UseConvertor.isTransUp(paymentInfo) ? "conAccountNo" : "coreAccountNo", UseConvertor.isTransUp(paymentInfo) ? paymentInfo.getIncomeAccNo() : paymentInfo.getAccNo());
        JDomUtils.addChild(root, "accountNo",UseConvertor.isTransUp(paymentInfo) ?  paymentInfo.getAccNo() : paymentInfo.getIncomeAccNo());
        // The amount is rounded half-up to two decimals, e.g. 12.345 is sent as "12.35" and 7 as
        // "7.00".
        JDomUtils.addChild(root, "tranAmount", paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        JDomUtils.addChild(root, "preFlg", "0");
        // One LocalDateTime.now() feeds both preDate (eight digits, yyyyMMdd) and preTime (six
        // digits, HHmmss), so the date and time come from the same instant.
        LocalDateTime now = LocalDateTime.now();
        JDomUtils.addChild(root, "preDate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(root, "preTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        JDomUtils.addChild(root, "abstract", paymentInfo.getExplanation());
        String charset = RequestContextUtils.getCharset();
        String reqStr = JDomUtils.root2String(root, charset);
        return reqStr;
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String status = root.getChildText("status");
        String statusText = root.getChildText("statusText");

        // Only two outcomes are recognised here: StatusCodeHelper's in-progress codes give
        // SUBMITED and its failure codes give FAIL. Any other code, a missing status included,
        // gives UNKNOWN, so this response alone never marks a payment SUCCESS.
        if (StatusCodeHelper.isDoingCode(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "AllocationPayImpl_1", "ebg-aqap-banks-citic-dc", new Object[0]), status, statusText);
        } else if (StatusCodeHelper.isFailCode(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败", "AllocationPayImpl_2", "ebg-aqap-banks-citic-dc", new Object[0]), status, statusText);
        }else{
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "AllocationPayImpl_3", "ebg-aqap-banks-citic-dc", new Object[0]), status, statusText);
        }
        // The states were set on the request's own PaymentInfo objects, and the response wraps
        // that same list.
        return new EBBankPayResponse(paymentInfos);
    }
}
