/*
 * Sends one same-bank transfer per request as B2EBankInnerTransfer. pack builds GBK XML from the
 * request's first PaymentInfo. configFactory sets the XML content type and the endpoint path.
 * parse maps the reply to payment states. A good reply only marks payments SUBMITED. The final
 * result comes from InnerQueryPayImpl, named by defaultQueryClass, which looks up the transfer by
 * the same bank detail sequence id that is sent here as SubmitNo.
 */
package kd.ebg.aqap.banks.sde.dc.services.payment.inner;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sde.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.sde.dc.utils.SDEPackerUtils;
import kd.ebg.aqap.banks.sde.dc.utils.SDEParserUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class InnerPayImpl extends AbstractPayImpl implements IPay {

    /**
     * A batch size of 1 matches pack, which reads only index 0.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return InnerQueryPayImpl.class;
    }

    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);

        Element root = SDEPackerUtils.createRootWithHead(Sequence.genSequence(), "B2EBankInnerTransfer");
        Element Body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(Body, "SubmitNo", paymentInfo.getBankDetailSeqId());
        Element List = JDomUtils.addChild(Body, "List");
        Element Map = JDomUtils.addChild(List, "Map");
        JDomUtils.addChild(Map, "PayerAcNo", paymentInfo.getAccNo());
        JDomUtils.addChild(Map, "PayerAcName", paymentInfo.getAccName());
        // The transaction password is the bank parameter userPassword from the request context.
        // configFactory also puts the same parameter into the URI.
        JDomUtils.addChild(Map, "TrsPassword", RequestContextUtils.getParameter().getBankParameter("userPassword"));
        JDomUtils.addChild(Map, "PayeeAcNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(Map, "PayeeAcName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(Map, "Amount", BigDecimalHelper.plain2(paymentInfo.getAmount()));
        JDomUtils.addChild(Map, "PayerCurrency", paymentInfo.getCurrency());
        String exp = paymentInfo.getExplanation();
        // When the configuration flag is on, the remark is prefixed with the sequence id. For
        // example, id "P001" and explanation "rent" give "P001KD@rent".
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            exp = paymentInfo.getBankDetailSeqId() + "KD@" + paymentInfo.getExplanation();
        }
        JDomUtils.addChild(Map, "Remark", exp);
        return JDomUtils.root2String(root, "GBK");
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        try {
            Element root = SDEParserUtils.parseRspToRoot(responseStr);
            BankResponse response = SDEParserUtils.parseResponse(root);

            // A head code other than 000000 marks payments UNKNOWN rather than FAIL, because the
            // transfer may or may not have been taken.
            if (!"000000".equalsIgnoreCase(response.getResponseCode())) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行端支付处理发生异常", "InnerPayImpl_0", "ebg-aqap-banks-sde-dc", new Object[0]), response.getResponseCode(), response.getResponseMessage());
                return new EBBankPayResponse(paymentInfos);
            }
            Element Body = JDomUtils.getChildElementNotNull(root, "Body");
            Element List = JDomUtils.getChildElementNotNull(Body, "List");
            Element Map = JDomUtils.getChildElementNotNull(List, "Map");
            String ReturnCode = JDomUtils.getChildTextNotNull(Map, "ReturnCode", ResManager.loadKDString("返回状态码", "InnerPayImpl_1", "ebg-aqap-banks-sde-dc", new Object[0]));
            String ReturnMsg = JDomUtils.getChildTextNullAsBlank(Map, "ReturnMsg");
            // A body ReturnCode other than 000000 is also UNKNOWN. It carries the body code and
            // message instead of the head values.
            if (!"000000".equalsIgnoreCase(ReturnCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行端支付处理发生异常", "InnerPayImpl_0", "ebg-aqap-banks-sde-dc", new Object[0]), ReturnCode, ReturnMsg);
            } else {
                // This is SUBMITED, not SUCCESS, because acceptance is all this reply shows. The
                // head code and message are recorded.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", response.getResponseCode(), response.getResponseMessage());
            }
        } catch (Exception ex) {
            // A parse failure still returns a response below, with every payment set to UNKNOWN
            // and the exception message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, String.format(ResManager.loadKDString("解析银行返回数据异常:%1$s", "InnerPayImpl_4", "ebg-aqap-banks-sde-dc", new Object[0]), ex.getMessage()), "", "");
        }
        return new EBBankPayResponse(paymentInfos);
    }

    public String getDeveloper() {
        return "sk";
    }

    public String getBizCode() {
        return "B2EBankInnerTransfer";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("行内转账", "InnerPayImpl_3", "ebg-aqap-banks-sde-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return paymentInfo.is2SameBank();
    }

    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("Content-Type", "application/xml");
        StringBuilder sb = new StringBuilder();
        // The query string carries the password and a SIGDATA flag. For example, password "abc"
        // gives "/eweb/B2EBankInnerTransfer.do?userPassword=abc&SIGDATA=1".
        sb.append("/eweb/").append("B2EBankInnerTransfer").append(".do?");
        sb.append("userPassword=");
        sb.append(RequestContextUtils.getBankParameterValue("userPassword"));
        sb.append("&SIGDATA=1");
        factory.setUri(sb.toString());
    }
}
