/*
 * Builds and reads the bank's authorized-transfer message (code 0044) for one payment per call.
 * pack turns the first PaymentInfo into an XML message whose sequence number is the payment's bank
 * detail sequence id, with field values chosen for a same-bank or cross-bank transfer. parse reads
 * the reply header and body and records a payment state on that same PaymentInfo. Follow-up status
 * checks go through AuthorizedQueryPayImpl, which finds the transfer by that sequence id.
 * configFactory, isForm and getFormKey set how the message is sent over HTTP.
 */
package kd.ebg.aqap.banks.gdb.dc.service.payment.authorized;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.gdb.dc.util.Packer;
import kd.ebg.aqap.banks.gdb.dc.util.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class AuthorizedPayImpl extends AbstractPayImpl implements IPay {

    public int getBatchSize() {
        // A batch size of one is what lets pack and parse read only element 0 of the payment
        // array.
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return AuthorizedQueryPayImpl.class;
    }

    public String getDeveloper() {
        return "dev team";
    }

    public String getBizCode() {
        return "0044";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("企业网银授权交易（交易码0044）", "AuthorizedPayImpl_0",
                "ebg-aqap-banks-gdb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // This class is chosen by configuration alone, whatever the payment's details.
        // PretreatmentImpl reads the same switch to route salary payments here.
        return BankBusinessConfig.isPaymetByAuthorized();
    }

    public String pack(BankPayRequest bankRequest) {
        PaymentInfo[] paymentInfos = bankRequest.getPaymentInfoAsArray();
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = Packer.createRootNode();
        Element message = Packer.createMessageNode(root, "0044",
                paymentInfo.getBankDetailSeqId());
        Element body = JDomUtils.addChild(message, "Body");
        if (paymentInfo.is2SameBank()) {
            JDomUtils.addChild(body, "tranType", "0");
            JDomUtils.addChild(body, "isEntBankCheck", "0");
            JDomUtils.addChild(body, "outAccName", paymentInfo.getAccName());
            JDomUtils.addChild(body, "outAcc", paymentInfo.getAccNo());
            JDomUtils.addChild(body, "inAccName", paymentInfo.getIncomeAccName());
            // Zero-width spaces (U+200B) are removed from the payee account, so an account number
            // pasted with invisible characters is sent as plain digits.
            JDomUtils.addChild(body, "inAcc", paymentInfo.getIncomeAccNo().replaceAll("\u200B", ""));
            JDomUtils.addChild(body, "inAccBank", paymentInfo.getIncomeBankName());
            JDomUtils.addChild(body, "inAccAdd", paymentInfo.getIncomeProvince() + "/" + paymentInfo.getIncomeCity());
            // Same-bank transfers leave the payee bank code empty; only the cross-bank branch
            // fills it with the CNAPS code.
            JDomUtils.addChild(body, "paymentBankid");// 收款人网银行号
            JDomUtils.addChild(body, "amount", paymentInfo.getAmount().toString());
            // remark carries at most 22 characters of the explanation, while comment carries it in
            // full.
            JDomUtils.addChild(body, "remark", getFixedExplanation(paymentInfo.getExplanation(), 22));
            JDomUtils.addChild(body, "comment", paymentInfo.getExplanation());
            JDomUtils.addChild(body, "reserve1");
            JDomUtils.addChild(body, "reserve2");
            JDomUtils.addChild(body, "reserve3");
            JDomUtils.addChild(body, "reserve4");
            JDomUtils.addChild(body, "reserve5");
        } else {
            JDomUtils.addChild(body, "tranType", "1");
            JDomUtils.addChild(body, "isEntBankCheck", "0");
            JDomUtils.addChild(body, "outAccName", paymentInfo.getAccName());
            JDomUtils.addChild(body, "outAcc", paymentInfo.getAccNo());
            JDomUtils.addChild(body, "inAccName", paymentInfo.getIncomeAccName());
            JDomUtils.addChild(body, "inAcc", paymentInfo.getIncomeAccNo().replaceAll("\u200B", ""));
            JDomUtils.addChild(body, "inAccBank", paymentInfo.getIncomeBankName());
            String is2Individual = paymentInfo.is2Individual() ? "1" : "0";
            // For an individual payee in another city, the prefix is "1" + "1" + "2" + "0" =
            // "1120", followed by province/city.
            String is2SameCity = paymentInfo.is2SameCity() ? "0" : "2";
            // 地址前缀：个人标志 + "1" + 同城标志 + "0"，后接 省/市
            JDomUtils.addChild(body, "inAccAdd",
                    is2Individual + "1" + is2SameCity + "0" + paymentInfo.getIncomeProvince() + "/" + paymentInfo.getIncomeCity());
            JDomUtils.addChild(body, "paymentBankid", paymentInfo.getIncomeCnaps());// 收款人网银行号
            JDomUtils.addChild(body, "amount", paymentInfo.getAmount().toString());
            JDomUtils.addChild(body, "remark",
                    getFixedExplanation(paymentInfo.getExplanation(), 22));
            JDomUtils.addChild(body, "comment", paymentInfo.getExplanation());
            JDomUtils.addChild(body, "reserve1");
            JDomUtils.addChild(body, "reserve2");
            JDomUtils.addChild(body, "reserve3");
            JDomUtils.addChild(body, "reserve4");
            JDomUtils.addChild(body, "reserve5");
        }
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * Returns "" for a null or empty explanation and the text unchanged up to formatLength
     * characters. Longer text is cut to its first formatLength characters, so a 30-character
     * explanation with a length of 22 loses its last 8.
     */
    private static String getFixedExplanation(String explanation, int formatLength) {
        if (StringUtils.isEmpty(explanation)) {
            return "";
        }
        if (explanation.length() > formatLength) {
            return explanation.substring(0, formatLength);
        } else {
            return explanation;
        }
    }

    public EBBankPayResponse parse(BankPayRequest bankRequest, String responseStr) {
        PaymentInfo[] paymentInfos = bankRequest.getPaymentInfoAsArray();
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parserHeadXml(root);
        // Any head response code other than "000" leaves the submission outcome unconfirmed. The
        // payment is therefore set to UNKNOWN, with the bank's code and message recorded, rather
        // than FAIL.
        if (!"000".equalsIgnoreCase(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "AuthorizedPayImpl_1",
                            "ebg-aqap-banks-gdb-dc", new Object[0]),
                    bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            return new EBBankPayResponse(bankRequest.getPaymentInfos());
        }
        Element message = JDomUtils.getChildElement(root, "Message");
        Element body = JDomUtils.getChildElement(message, "Body");
        String status = JDomUtils.getChildText(body, "status");
        // Only body status "2" counts as accepted. The payment becomes SUBMITED, awaiting
        // authorization, and its final result comes from the query class. Any other status,
        // including a missing one, leaves it UNKNOWN with blank detail.
        if ("2".equalsIgnoreCase(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", "2",
                    ResManager.loadKDString("代授权", "AuthorizedPayImpl_2",
                    "ebg-aqap-banks-gdb-dc", new Object[0]));
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", "", "");
        }
        return new EBBankPayResponse(bankRequest.getPaymentInfos());
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The base configuration is applied first, so this form-encoded Content-Type header is set
        // on top of it.
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    public boolean isForm() {
        // Returns true only when the exchange protocol is "http" in any letter case; getFormKey
        // supplies the form field name cgb_data.
        String exchangeProtocol = RequestContextUtils.getExchangeProtocol();
        if ("http".equalsIgnoreCase(exchangeProtocol)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public String getFormKey() {
        return "cgb_data";
    }

}
