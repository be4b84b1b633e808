/*
 * Builds and reads the bank's same-bank transfer message for one payment. match takes payments
 * flagged as same-bank. pack fills an XML body with payer, payee, amount and remark under a head
 * that Packer builds from the payment's detail sequence id. parse turns the bank's reply into a
 * payment state. SameBankQueryPayImpl follows up on pending results by sending that sequence id
 * back as the original journal number.
 */
package kd.ebg.aqap.banks.jxb.dc.service.payment.samebank;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxb.dc.service.util.Packer;
import kd.ebg.aqap.banks.jxb.dc.service.util.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SameBankPayImpl extends AbstractPayImpl implements IPay {

    private static final Logger logger = LoggerFactory.getLogger(SameBankPayImpl.class);

    @Override
    public int getBatchSize() {
        // One payment per request; pack rejects longer arrays and packs only element 0.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SameBankQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "BankInnerTransfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同行转账","SameBankPayImpl_0","ebg-aqap-banks-jxb-dc",new Object[0]);
    }


    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // This is the exact negation of OtherBankPayImpl.match, so the two classes split payments
        // between them.
        return paymentInfo.is2SameBank();
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持批量付款。","SameBankPayImpl_1","ebg-aqap-banks-jxb-dc",new Object[0]));
        }
        //1,包装头部报文
        Element root = Packer.buildHead(paymentInfos[0].getBankDetailSeqId());
        //2,获取报文体
        Element body = JDomUtils.getChildElement(root, "Body");
        //3,组装包体内容
        JDomUtils.addChild(body, "PayerAcNo", paymentInfos[0].getAccNo()); // 付款账号
        JDomUtils.addChild(body, "PayerBankAcType", "02");     //账户类型
        JDomUtils.addChild(body, "PayerCurrency", paymentInfos[0].getCurrency());    // 币种
        JDomUtils.addChild(body, "Amount", paymentInfos[0].getAmount().toString());         // 金额
        JDomUtils.addChild(body, "PayeeAcNo", paymentInfos[0].getIncomeAccNo());       // 收款方账户
        JDomUtils.addChild(body, "PayeeAcName", paymentInfos[0].getIncomeAccName());     // 收款方账号名称
        JDomUtils.addChild(body, "Remark", paymentInfos[0].getExplanation());  // 备注
        // SysFlag 0 marks the same-bank request; the cross-bank body sends 1. Unlike the
        // cross-bank request, no clearing bank number is looked up.
        JDomUtils.addChild(body, "SysFlag", "0");
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // 解析报文
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);

        // A response code other than FIN0000 means the bank did not confirm. The payment becomes
        // UNKNOWN with the bank's code and message, not FAIL.
        if (!"FIN0000".equals(bankResponse.getResponseCode())) {
            logger.info("交易状态:交易未确认");
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认","SameBankPayImpl_2","ebg-aqap-banks-jxb-dc",new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        // 0、w 视为已提交
        Element resBody = JDomUtils.getChildElement(root, "Body");
        String status = JDomUtils.getChildText(resBody, "_JnlStatus");
        // Only 0 and w count as submitted here, matched case-insensitively. A 6, which the
        // cross-bank parse accepts, falls through to UNKNOWN in this class. Example: status "6"
        // leads to UNKNOWN with code "6".
        if ("0".equalsIgnoreCase(status) || "w".equalsIgnoreCase(status)) {
            // Even status 0 stays SUBMITED with the success text; the final state is left to the
            // status query.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", status, "0".equalsIgnoreCase(status) ? ResManager.loadKDString("转账成功","SameBankPayImpl_3","ebg-aqap-banks-jxb-dc",new Object[0]) : ResManager.loadKDString("待银行审核","SameBankPayImpl_4","ebg-aqap-banks-jxb-dc",new Object[0]));
        } else {
            //判为交易未确认
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", status, "");
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Registers BankInnerTransfer with flag 1, matching getBizCode.
        Packer.configFactory(factory, "BankInnerTransfer", "1");
    }
}
