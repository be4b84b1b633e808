/*
 * Builds and reads the single-payment DLINETRN request for transfers where the payer and payee are
 * at the same bank. It is only used when the all-transfer switch in BankBusinessConfig is off.
 * pack turns one PaymentInfo into a "stream" XML document and serializes it in the request
 * charset. parse hands the bank's reply to PayParserProxy.parsePay and returns the same
 * PaymentInfo list inside an EBBankPayResponse. Status follow-ups are sent through
 * InnerQueryPayImpl.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.innerpay;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.citic.dc.services.PayParserProxy;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class InnerPayImpl extends AbstractPayImpl implements IPay {

    /**
     * A batch size of 1 matches pack, which rejects any request carrying more than one payment.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return InnerQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }


    @Override
    public String getBizCode() {

        return "DLINETRN";

    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("内部帐转账接口", "InnerPayImpl_0", "ebg-aqap-banks-citic-dc", new Object[0]);
    }


    /**
     * Takes same-bank payments only while the all-transfer switch is off. With the switch on, this
     * returns false, and IntelligentPayImpl.match (which requires the switch on) can take those
     * payments instead.
     */
    @Override
    public boolean match(PaymentInfo info) {
        return !BankBusinessConfig.isAllTransfer() && info.is2SameBank();
    }


    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> list = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = list.get(0);
        // The DLINETRN message holds exactly one transfer, so a longer list is refused with a
        // service exception rather than silently sending only the first payment.
        if (list.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("内部转账接口DLINETRN不支持批量", "InnerPayImpl_1", "ebg-aqap-banks-citic-dc", new Object[0]));
        }
        // 创建根节点
        Element root = JDomUtils.createRoot("stream");

        JDomUtils.addChild(root, "action", "DLINETRN");
        // 用户名
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        // The per-payment detail sequence ID is sent as clientID, the client-side reference for
        // this single transfer.
        JDomUtils.addChild(root, "clientID", paymentInfo.getBankDetailSeqID());
        JDomUtils.addChild(root, "abstract", paymentInfo.getExplanation());
        // preFlg "0" is sent with preDate and preTime formatted from one LocalDateTime, so the
        // date (yyyyMMdd) and time (HHmmss) come from the same instant.
        JDomUtils.addChild(root, "preFlg", "0");
        LocalDateTime now = LocalDateTime.now();
        JDomUtils.addChild(root, "preDate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(root, "preTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));

        JDomUtils.addChild(root, "memo",
                paymentInfo.getUseCn()
        );
        JDomUtils.addChild(root, "payAccountNo", paymentInfo.getAccNo());
        JDomUtils.addChild(root, "recAccountNo", paymentInfo.getIncomeAccNo());
        // BigDecimal.toString keeps the amount's scale, so 100.50 is sent as "100.50", not
        // "100.5".
        JDomUtils.addChild(root, "tranAmount", paymentInfo.getAmount().toString());

        // The XML text is produced with the charset read from the request context.
        String charset = RequestContextUtils.getCharset();
        String reqXml = JDomUtils.root2String(root, charset);
        return reqXml;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String res) {
        // 获取云平台支付数据（付款单实体）
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The response wraps the same list that PayParserProxy.parsePay received, so whatever
        // state that call sets on the payments is what the caller gets back.
        PayParserProxy.parsePay(paymentInfos, res);
        return new EBBankPayResponse(paymentInfos);
    }

}
