/*
 * Submits one payment to the bank as an XML request and turns the bank's immediate reply into a
 * provisional payment state. pack takes a single PaymentInfo, builds the shared head through
 * MessageUtil, fills a transfer Body and frames it with a length prefix. parse reads only the
 * reply head through ParserRsp, and the final result is left to the query class named by
 * defaultQueryClass.
 */
package kd.ebg.aqap.banks.sxnxs.dc.services.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sxnxs.dc.services.utils.AmountUtil;
import kd.ebg.aqap.banks.sxnxs.dc.services.utils.MessageUtil;
import kd.ebg.aqap.banks.sxnxs.dc.services.utils.ParserRsp;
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
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PaymentImpl extends AbstractPayImpl implements IPay {

    /**
     * One payment per request, which matches the check in pack that rejects larger batches.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    /**
     * The final state comes from QryPaymentImpl, which looks the payment up by the serial number
     * that pack puts in the head.
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The first element is read before the size check, so an empty list fails here with an
        // IndexOutOfBoundsException, not the service exception below.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持多笔付款", "PaymentImpl_0", "ebg-aqap-banks-sxnxs-dc"));
        }
        // The batch sequence id becomes CorpSerialNo, and QryPaymentImpl later sends the same
        // value as CorpOldSerialNo, so it must stay the same between submit and query.
        Element Request = MessageUtil.getHead("101101", "YQBC02", paymentInfo.getBankBatchSeqId());
        Element Body = new Element("Body");


        JDomUtils.addChild(Body, "transType", paymentInfo.is2SameBank() ? "1" : "2"); // 交易类型	1=本行，2=跨行
        JDomUtils.addChild(Body, "PayerAcctNo", paymentInfo.getAccNo());
        JDomUtils.addChild(Body, "PayerAcctName", paymentInfo.getAccName());
        JDomUtils.addChild(Body, "Amount", AmountUtil.getAmountToBank(paymentInfo.getAmount()));
        JDomUtils.addChild(Body, "PayeeAcctNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(Body, "PayeeName", paymentInfo.getIncomeAccName());
        // Payee bank name and CNAPS number are sent only for cross-bank transfers (transType 2).
        if (!paymentInfo.is2SameBank()) {
            JDomUtils.addChild(Body, "PayeeBankName", paymentInfo.getIncomeBankName());
            JDomUtils.addChild(Body, "PayeeBankNo", paymentInfo.getIncomeCnaps());
        }
        JDomUtils.addChild(Body, "AgentFlag", "1");


        JDomUtils.addChild(Request, Body);
        String encoding = RequestContextUtils.getCharset();
        String xml = JDomUtils.root2String(Request, encoding);
        return MessageUtil.getSendMsg(xml);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        BankResponse res = ParserRsp.parseRsp(rspStr);
        // S or D only means the bank accepted the request, so the payment becomes SUBMITED and
        // waits for the query; any other status, even a clear rejection, becomes UNKNOWN rather
        // than FAIL.
        if ("S".equals(res.getResponseCode()) || "D".equals(res.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("付款请求已经提交，银行系统已经受理", "PaymentImpl_1", "ebg-aqap-banks-sxnxs-dc"),
                    res.getResponseCode(), res.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", res.getResponseCode(), res.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "101101";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }
}
