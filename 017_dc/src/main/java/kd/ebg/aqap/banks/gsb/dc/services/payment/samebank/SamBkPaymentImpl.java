/*
 * Sends a single same-bank transfer to the bank's B2EBankInnerTransfer service. configFactory
 * points the connection at that transaction's URL. pack fills the Packer skeleton with payer,
 * payee, amount, currency and remark, and returns the result as XML text. parse maps the bank's
 * two-level return codes onto payment states. pack also stores the request date on the payment as
 * trsDate, and status checks are delegated to QryPaymentImpl.
 */
package kd.ebg.aqap.banks.gsb.dc.services.payment.samebank;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gsb.dc.services.payment.QryPaymentImpl;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Constant;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Packer;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 行内转账
 */
public class SamBkPaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public void configFactory(ConnectionFactory factory) {
        // Uses the same transaction code that pack writes into the head and that getBizCode
        // returns.
        Packer.configFactory(factory, "B2EBankInnerTransfer");
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    /**
     * 查询实现类
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Status queries for transfers sent through this class are handled by QryPaymentImpl.
        return QryPaymentImpl.class;
    }

    /**
     * 打包
     */
    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only single-payment requests are accepted; a list of two or more is rejected with a
        // service exception before any XML is built.
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持多笔付款", "SamBkPaymentImpl_0", "ebg-aqap-banks-gsb-dc", new Object[0]));
        }
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // The bank batch sequence id becomes ERPJnlNo in the head; when it is empty, Packer leaves
        // that element out.
        Element root = Packer.buildHead("B2EBankInnerTransfer", paymentInfo.getBankBatchSeqId());
        // Map is the empty leaf that Packer created under Body/List, and every transfer field
        // below is appended to it.
        Element map = JDomUtils.getChildElement(root, Constant.BODY).getChild(Constant.LIST).getChild(Constant.MAP);

        Element head = JDomUtils.getChildElement(root, "Head");
        // The date comes from the timestamp buildHead just wrote, so this step must follow it. The
        // pattern yyyy-MM-dd HH:mm:ss loses its hyphens to become yyyyMMdd HH:mm:ss, and the first
        // eight characters leave yyyyMMdd.
        String trsDate = JDomUtils.getChildText(head, "ERPTrsTimestamp").replace("-", "").substring(0,8);
        PaymentInfoSysFiled.set(paymentInfo, "trsDate", trsDate);
        //是否是资金上划
        boolean isAllocation = "pay_for_capital_allocation".equals(paymentInfo.getSubBizType());
        JDomUtils.addChild(map, "PayerAcNo", paymentInfo.getAccNo());
        JDomUtils.addChild(map, "PayerAcName", paymentInfo.getAccName());
        JDomUtils.addChild(map, "PayeeAcNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(map, "PayeeAcName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(map, "Amount", paymentInfo.getAmount().toString());
        JDomUtils.addChild(map, "PayerCurrency", paymentInfo.getCurrency());
        String remark = "";
        // Capital-allocation payments take their remark from the usage text, except that a usage
        // equal to the SamBkPaymentImpl_1 text is swapped for the SamBkPaymentImpl_2 text. All
        // other payments send their explanation instead.
        if (isAllocation) {
            remark = ResManager.loadKDString("资金上划", "SamBkPaymentImpl_1", "ebg-aqap-banks-gsb-dc", new Object[0]).equals(paymentInfo.getUseCn()) ? ResManager.loadKDString("资金上收", "SamBkPaymentImpl_2", "ebg-aqap-banks-gsb-dc", new Object[0]) : paymentInfo.getUseCn();
        } else {
            remark = paymentInfo.getExplanation();
        }
        JDomUtils.addChild(map, "Remark", remark);

        // The request is serialised with the request context's charset, the same one parse uses to
        // read the reply.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
    /**
     * 解析
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseXml) {
        Element root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The head-level IBSReturnCode is checked first; the body's ReturnCode is read only when
        // the head code equals 000000.
        if (Constant.SUCCESS_CODE.equals(bankResponse.getResponseCode())) {
            Element list = JDomUtils.getChildElement(root, Constant.BODY).getChild(Constant.LIST);

            String status = JDomUtils.getChildText(list.getChild(Constant.MAP), "ReturnCode");
            String returnMsg = JDomUtils.getChildText(list.getChild(Constant.MAP), "ReturnMsg");
            // A body code of 000000 marks the payments SUBMITED. Any other body code leaves them
            // UNKNOWN, carrying the body's code and message.
            if (Constant.SUCCESS_CODE.equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("提交银行成功", "SamBkPaymentImpl_3", "ebg-aqap-banks-gsb-dc", new Object[0]), status, returnMsg);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认。", "SamBkPaymentImpl_4", "ebg-aqap-banks-gsb-dc", new Object[0]), status, returnMsg);
            }
        } else {
            // A head-level failure also yields UNKNOWN rather than a failed state, recording the
            // head's code and message. In every branch, all payments in the request receive the
            // same state.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "SamBkPaymentImpl_5", "ebg-aqap-banks-gsb-dc", new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // This is the same transaction code used in the URL and in the request head.
        return "B2EBankInnerTransfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("行内转账", "SamBkPaymentImpl_6", "ebg-aqap-banks-gsb-dc", new Object[0]);
    }
}
