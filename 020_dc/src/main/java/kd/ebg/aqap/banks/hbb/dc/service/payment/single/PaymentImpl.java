/*
 * Sends one payment to the bank as an eb2e-transfer.Transfer XML request and turns the reply into
 * payment states. configFactory sets the request URI and content type before the request goes out.
 * pack builds a Message from a head made by HeadPacker and a Body of payer, payee, amount and
 * usage fields. parse reads the common head through HeadParser and maps the processing state onto
 * each PaymentInfo of the request. A batch size of 1 and the length check in pack keep each
 * request to one payment, and status follow-up uses QueryPayImpl through defaultQueryClass.
 */
package kd.ebg.aqap.banks.hbb.dc.service.payment.single;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hbb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hbb.dc.util.HeadPacker;
import kd.ebg.aqap.banks.hbb.dc.util.HeadParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 单笔转账
 */
public class PaymentImpl extends AbstractPayImpl {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(this.getClass());

    /**
     * Transaction code sent in the request head; the same name appears in the URI path set in
     * configFactory.
     */
    private static final String TRANCODE = "eb2e-transfer.Transfer";

    @Override
    public void configFactory(ConnectionFactory factory) {

        // Path and query for this transaction; SIGDATA and _locale are fixed values sent on every
        // call.
        String uri = "/eb2e/eb2e-transfer.Transfer.do?";
        // The query string carries the bank parameter "userPassword", as the other eb2e requests do.
        uri += String.format("userPassword=%s&SIGDATA=1&_locale=zh_CN", RequestContextUtils.getParameter().getBankParameter("userPassword"));
        factory.setUri(uri);

        // The header declares UTF-8, while pack serializes the body with the request-context
        // charset.
        factory.setHttpHeader("content-type","text/xml; charset=UTF-8");
        super.configFactory(factory);
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public void closeOutputStreamQuietly(OutputStream outputStream) {

    }

    @Override
    public int getBatchSize() {
        // One payment per request, which matches the single-payment check in pack.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Follow-up status queries use QueryPayImpl, which looks the transfer up again by the same
        // bank batch sequence id.
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        // More than one payment is rejected; an empty array would instead fail at paymentInfos[0]
        // with an index exception.
        if(paymentInfos.length>1){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持多笔付款","PaymentImpl_5", "ebg-aqap-banks-hbb-dc"));
        }


        Element ebank_root = new Element("Message");

        // The head carries the transaction code and the bank batch sequence id, which QueryPayImpl
        // later sends back as ERPJnlNo to find this transfer.
        JDomUtils.addChild(ebank_root, HeadPacker.buildHead(TRANCODE, paymentInfos[0].getBankBatchSeqId()));

        Element body = JDomUtils.addChild(ebank_root, "Body");

        JDomUtils.addChild(body, "payerAcNo", paymentInfos[0].getAccNo());
        JDomUtils.addChild(body, "payerAcName", paymentInfos[0].getAccName());
        // Sub-account numbers are always sent as empty elements.
        JDomUtils.addChild(body, "payerSubAcNo", "");

        JDomUtils.addChild(body, "payeeAcNo", paymentInfos[0].getIncomeAccNo());
        JDomUtils.addChild(body, "payeeSubAcNo", "");
        JDomUtils.addChild(body, "payeeAcName", paymentInfos[0].getIncomeAccName());
        JDomUtils.addChild(body, "amount", paymentInfos[0].getAmount().toString());
        JDomUtils.addChild(body, "currencyCode", paymentInfos[0].getCurrency());

        // Branch id and name are added only for cross-bank transfers; same-bank requests omit both
        // elements.
        if (!paymentInfos[0].is2SameBank()) {
            JDomUtils.addChild(body, "payeeBankDeptId", paymentInfos[0].getIncomeCnaps());
            JDomUtils.addChild(body, "payeeBankDeptName", paymentInfos[0].getIncomeBankName());
        }

        JDomUtils.addChild(body, "postscript", paymentInfos[0].getExplanation());

        // The usage text starts from the explanation and falls back to a fixed localized text when
        // empty; with the KD flag on, "KD@" and the detail sequence id are appended, so
        // explanation "rent" with detail id 123 gives "rentKD@123".
        String transferUsage = paymentInfos[0].getExplanation();
        if(StringUtils.isEmpty(transferUsage)){
            transferUsage = ResManager.loadKDString("银企付款","PaymentImpl_6", "ebg-aqap-banks-hbb-dc");
        }
        if(BankBusinessConfig.isAddKDFlagToPay()) {
            // The flag helper runs before the detail sequence id is read for the suffix.
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos[0]);
            transferUsage += "KD@" + paymentInfos[0].getBankDetailSeqId();
        }
        JDomUtils.addChild(body, "transferUsage", transferUsage);

        paymentInfos[0].getAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
        String thVal = "1";

        // trsType is "0" for same-bank and "1" for cross-bank transfers.
        JDomUtils.addChild(body, "trsType", paymentInfos[0].is2SameBank()? "0":"1");
        JDomUtils.addChild(body, "remitModel", thVal);
        JDomUtils.addChild(body, "payeePhoneNo", "");
        JDomUtils.addChild(body, "notifyPayee", "0");

        String bankcode = "";
        String  bankName = "";
        // Cross-bank payments require a CNAPS number, and its first three characters become
        // payeeBankCode, so "102100099996" gives "102"; a value shorter than three characters
        // makes substring throw. Same-bank payments send both fields empty.
        if (!paymentInfos[0].is2SameBank()) {
            String cnaps = paymentInfos[0].getIncomeCnaps();
            if (StringUtils.isEmpty(cnaps))
            {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("跨行支付联行号不能为空！","PaymentImpl_7", "ebg-aqap-banks-hbb-dc"));
            }
            bankcode = cnaps.substring(0, 3);
            bankName = paymentInfos[0].getIncomeBankName();
        }
        JDomUtils.addChild(body, "payeeBankCode", bankcode);
        JDomUtils.addChild(body, "payeeBankName", bankName);
        // Serialized with the request-context charset and logged before it is returned.
        String requestXml = JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
        logger.info("转账请求报文，内容：" + requestXml);
        return requestXml;

    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String s) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element bank_root = JDomUtils.string2Root(s, RequestContextUtils.getCharset());

        // HeadParser supplies the response code and message from the head of the reply.
        BankResponse bankResponse = HeadParser.parserCommonInfo(bank_root);

        // Any code other than "00000000" marks all payments UNKNOWN, not FAIL, keeps the bank's
        // code and message, and returns without reading the body.
        if(!"00000000".equalsIgnoreCase(bankResponse.getResponseCode()))
        {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认","PaymentImpl_1", "ebg-aqap-banks-hbb-dc"), bankResponse.getResponseCode(), bankResponse.getResponseMessage());

            return new EBBankPayResponse(paymentInfos);
        }

        Element resBody = JDomUtils.getChildElement(bank_root, "Body");
        Element resHead = JDomUtils.getChildElement(bank_root, "Head");
        // 处理状态取 Body 的 processState，为空时取 Head 的 _ProcessState（OK:成功，FL:失败，其余:处理中）
        String returnCode = StringUtils.isEmpty(JDomUtils.getChildText(resBody, "processState"))
                ? JDomUtils.getChildTextTrim(resHead, "_ProcessState") : JDomUtils.getChildText(resBody, "processState");

        // Every payment of the request gets the same state, and each branch stores the bank's
        // response code and message with it.
        if ("OK".equalsIgnoreCase(returnCode)) {

            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, ResManager.loadKDString("交易成功","PaymentImpl_8", "ebg-aqap-banks-hbb-dc"), bankResponse.getResponseCode(), bankResponse.getResponseMessage());

        }
        else if ("FL".equalsIgnoreCase(returnCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败","PaymentImpl_9", "ebg-aqap-banks-hbb-dc"), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
        else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("交易处理中","PaymentImpl_2", "ebg-aqap-banks-hbb-dc"), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getBizCode() {
        // No business code here, while QueryPayImpl returns its transaction code.
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("单笔转账（eb2e-transfer.Transfer）","PaymentImpl_10", "ebg-aqap-banks-hbb-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
