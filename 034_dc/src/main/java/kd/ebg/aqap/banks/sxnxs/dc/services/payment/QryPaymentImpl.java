/*
 * Asks the bank for the result of a payment submitted earlier by PaymentImpl and maps the answer
 * to a final payment state. pack identifies the original payment by its submit date and its
 * enterprise serial number, and it gives the query its own new serial number. parse first checks
 * the head status through ParserRsp. If that status is S or D, it reads every Record in the body's
 * RecordList and applies each record's status to the payments; any other head status throws.
 */
package kd.ebg.aqap.banks.sxnxs.dc.services.payment;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sxnxs.dc.services.utils.MessageUtil;
import kd.ebg.aqap.banks.sxnxs.dc.services.utils.ParserRsp;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first payment is looked up, but the records below set the state of every
        // payment in the list.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element Request = MessageUtil.getHead("702101", "YQBC05", Sequence.gen14Sequence());
        Element Body = new Element("Body");
        // The submit success time must be set, otherwise this call throws a NullPointerException.
        JDomUtils.addChild(Body, "CorpOldDate", paymentInfo.getSubmitSuccessTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        JDomUtils.addChild(Body, "CorpOldSerialNo", paymentInfo.getBankBatchSeqId());// 企业交易流水号

        JDomUtils.addChild(Request, Body);
        String encoding = RequestContextUtils.getCharset();
        String xml = JDomUtils.root2String(Request, encoding);
        return MessageUtil.getSendMsg(xml);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        BankResponse res = ParserRsp.parseRsp(rspStr);
        String RecStatus;
        String RecErrCode;
        String RecErrMsg;
        if ("S".equals(res.getResponseCode()) || "D".equals(res.getResponseCode())) {
            // The response is parsed again because ParserRsp exposes only head fields; a missing
            // Body or RecordList throws a NullPointerException, and an empty RecordList leaves all
            // states unchanged.
            Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
            Element Body = root.getChild("Body");
            Element RecordList = Body.getChild("RecordList");
            List<Element> Records = RecordList.getChildren("Record");
            // Each record overwrites the state of the whole list, so with several records the last
            // one decides.
            for (Element Record : Records) {
                RecStatus = Record.getChildText("RecStatus");
                RecErrCode = Record.getChildText("RecErrCode");
                RecErrMsg = Record.getChildText("RecErrMsg");
                // S gives SUCCESS with RecStatus as the code, F gives FAIL with the record's error
                // code, and any other value, including a missing RecStatus, gives UNKNOWN.
                if ("S".equals(RecStatus)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,
                            ResManager.loadKDString("付款交易成功", "QryPaymentImpl_1", "ebg-aqap-banks-sxnxs-dc"), RecStatus, RecErrMsg);
                } else if ("F".equals(RecStatus)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                            ResManager.loadKDString("付款交易失败", "QryPaymentImpl_2", "ebg-aqap-banks-sxnxs-dc"), RecErrCode, RecErrMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            ResManager.loadKDString("付款状态未知", "QryPaymentImpl_3", "ebg-aqap-banks-sxnxs-dc"), RecErrCode, RecErrMsg);
                }
            }
        } else {
            // A failed head status throws instead of marking the payment; the argument is the code
            // directly followed by the message, e.g. Status F, ErrCode E1 and ErrMsg bad give
            // FE1-bad.
            String errorMsg = String.format(ResManager.loadKDString("付款银行返回异常，请联系银行确认交易结果:%s", "QryPaymentImpl_4", "ebg-aqap-banks-sxnxs-dc"),
                    StringUtils.catWithSpace(res.getResponseCode() + res.getResponseMessage()));
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
