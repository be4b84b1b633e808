/*
 * Builds the DLOUTTRN request for one external payment and passes the bank's reply to
 * PayParserProxy.parseBatchPay. match takes a payment only when BankBusinessConfig.isAllTransfer
 * is off and the inherited isCompany check holds. pack refuses more than one payment, then fills
 * in the payer and payee fields. It chooses payType from the same-bank flag and, for other banks,
 * from the amount. When BankBusinessConfig.isAddKDFlagToPay is on, it puts the detail sequence ID
 * before the summary text.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.company;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.citic.dc.services.PayParserProxy;
import kd.ebg.aqap.banks.citic.dc.services.payment.PaymentUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CompanyImpl extends AbstractPayImpl implements IPay {

    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "DLOUTTRN";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("对外支付", "CompanyImpl_0", "ebg-aqap-banks-citic-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Both conditions must hold; with the all-transfer switch on, this class never matches.
        return !BankBusinessConfig.isAllTransfer() && isCompany(paymentInfo);
    }

    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // get(0) runs before this size check, so an empty list fails inside get with
        // IndexOutOfBoundsException rather than with this service exception.
        if(paymentInfos.size() > 1){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("对外付款转帐(DLOUTTRN)不支持批量", "CompanyImpl_1", "ebg-aqap-banks-citic-dc", new Object[0]));
        }
        Element root = JDomUtils.createRoot("stream");
        JDomUtils.addChild(root, "action", "DLOUTTRN");
        JDomUtils.addChild(root, "userName" , RequestContextUtils.getBankParameterValue("username"));
        String clientId = paymentInfo.getBankDetailSeqID();
        JDomUtils.addChild(root, "clientID", clientId);
        JDomUtils.addChild(root, "preFlg", "0");
        LocalDateTime now = LocalDateTime.now();
        JDomUtils.addChild(root, "preDate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(root, "preTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));

        BigDecimal amt = paymentInfo.getAmount();
        // 判断是否同行转账
        if (paymentInfo.is2SameBank()) {
            JDomUtils.addChild(root, "payType", "01");// 同行转账
        } else {
            // 按金额区分跨行支付类型
            root = fillBSPayType(root, amt);
        }

        JDomUtils.addChild(root, "payAccountNo", paymentInfo.getAccNo());// 付款人账户号码
        JDomUtils.addChild(root, "recAccountNo", paymentInfo.getIncomeAccNo());// 收款人账户号码
        JDomUtils.addChild(root, "recAccountName", paymentInfo.getIncomeAccName());// 收款人名称
        JDomUtils.addChild(root, "recOpenBankName", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(root, "recOpenBankCode",paymentInfo.getIncomeCnaps());
        // citicbankFlag and cityFlag use 0 for same bank or same city and 1 otherwise; payType
        // uses 01 for same bank instead.
        JDomUtils.addChild(root, "citicbankFlag",paymentInfo.is2SameBank()?"0":"1");
        JDomUtils.addChild(root,"cityFlag",paymentInfo.is2SameCity()?"0":"1");
        // Rounded half-up to two decimals after the payType threshold has been checked on the
        // unrounded amount.
        JDomUtils.addChild(root, "tranAmount", amt.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

        // With the flag on, the abstract becomes the detail sequence ID, a "★" separator and the
        // explanation passed through getFixedExplanation with limit 92 instead of 100.
        // setKdFlagIDByBankDetailSeqID then records the flag on the payment.
        if(BankBusinessConfig.isAddKDFlagToPay()) {
            JDomUtils.addChild(root, "abstract", BizNoUtil.cont(paymentInfo.getBankDetailSeqId(), "★", PaymentUtils.getFixedExplanation(paymentInfo.getExplanation(),92)));//付款说明
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
        }else {
            JDomUtils.addChild(root, "abstract", PaymentUtils.getFixedExplanation(paymentInfo.getExplanation(),100));//付款说明
        }
        // The request carries a repeated empty takerID below.
        JDomUtils.addChild(root, "memo",  paymentInfo.getExplanation());// 附言
        // takerName is always sent as an empty element.
        JDomUtils.addChild(root, "takerName",  "");
        JDomUtils.addChild(root, "takerID",  "");
        JDomUtils.addChild(root, "takerID",  "");
        String charset = RequestContextUtils.getCharset();
        String reqStr = JDomUtils.root2String(root, charset);
        return reqStr;
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // parseBatchPay works on the request's PaymentInfo objects, and the same list is returned,
        // so any state it sets reaches the caller.
        PayParserProxy.parseBatchPay(request.getPaymentInfos(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    /**
     * 按金额设置跨行支付类型：超过50000为02，否则为03
     */
    private Element fillBSPayType(Element root, BigDecimal amt) {
        // The comparison is strict: 50000 or 50000.00 gives 03, and 50000.01 gives 02.
        BigDecimal BIG = new BigDecimal("50000");
        if (amt.compareTo(BIG) > 0) {// 大于50000
            JDomUtils.addChild(root, "payType", "02");
        } else {
            // 不大于50000
            JDomUtils.addChild(root, "payType", "03");
        }
        return root;
    }


}
