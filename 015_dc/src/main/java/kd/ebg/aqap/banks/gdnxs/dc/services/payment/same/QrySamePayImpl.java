/*
 * Queries the final result of a same-bank batch whose head carried the batch sequence id. pack
 * sends only that id, as JnlNo. parse matches each returned Map to a payment by ListNo and turns
 * its TransResult into SUCCESS, FAIL or UNKNOWN. Unlike the cross-bank query, a head code other
 * than 000000 first marks the batch UNKNOWN but still goes through any List that came back. So
 * entries found there can replace that batch-wide status with their own.
 */
package kd.ebg.aqap.banks.gdnxs.dc.services.payment.same;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gdnxs.dc.services.utils.GDNXS_Packer;
import kd.ebg.aqap.banks.gdnxs.dc.services.utils.GDNXS_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 查询同行转账
 *
 */
public class QrySamePayImpl extends AbstractQueryPayImpl implements IQueryPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QrySamePayImpl.class);
    /**
     * Code used in the request head, and also returned by getBizCode.
     */
    private static final String TRANCODE = "B2ETrsResQryByERPJnlNo";

    @Override
    public int getBatchSize() {
        // Returns 0; pack reads only the first payment, whatever the list length.
        return 0;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first payment is read. Its batch sequence id goes into both the head and JnlNo,
        // and the rest of the list is used only when parse matches the returned entries.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        //报文根节点
        Element ebank_root = new Element("Message");
        //加入报文头
        JDomUtils.addChild(ebank_root, GDNXS_Packer.buildHead(TRANCODE, paymentInfo.getBankBatchSeqId()));
        //加入报文体
        Element body = new Element("Body");
        // JnlNo carries the same getBankBatchSeqId value that SamePaymentImpl placed in its
        // submission head.
        JDomUtils.addChild(body, "JnlNo", paymentInfo.getBankBatchSeqId());
        JDomUtils.addChild(ebank_root, body);

        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2String(ebank_root, encoding);
        return requestMessage;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String str) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        logger.info("接受到的报文信息为：" + str);
        String encoding = RequestContextUtils.getCharset();
        Element bank_root = JDomUtils.string2Root(str, encoding);

        bank_root.getChild("Head");
        Element body = bank_root.getChild("Body");

        BankResponse headRsp = GDNXS_Parser.parserCommonInfo(bank_root);
        String bankStatus = headRsp.getResponseCode();
        // A header code other than 000000 marks the batch UNKNOWN; Body and List are still read
        // when present, otherwise the batch is returned as UNKNOWN.
        if (!"000000".equals(headRsp.getResponseCode())) {
            //交易未确认
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QrySamePayImpl_0", "ebg-aqap-banks-gdnxs-dc", new Object[0])
                    , bankStatus, headRsp.getResponseMessage());
            if (body == null || body.getChild("List") == null) {
                return new EBBankPayResponse(paymentInfos);
            }
        }

        //返回报文解析
        Element list = body.getChild("List");
        List<Element> lists = list.getChildren("Map");
        //如果ListNo的总数为0
        if (lists.size() == 0) {
            //交易未确认
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QrySamePayImpl_0", "ebg-aqap-banks-gdnxs-dc", new Object[0])
                    , bankStatus, headRsp.getResponseMessage());
        } else {
            for (Element element : lists) {
                String ListNo = element.getChildText("ListNo");
                PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, ListNo);
                // A Map whose ListNo matches no payment is logged and skipped. A payment with no
                // Map keeps its earlier state.
                if (paymentInfo == null) {
                    logger.info("找不到该付款数据：" + ListNo);
                    continue;
                }
                // TransResult holds the per-entry result code; the head code bankStatus is stored
                // alongside it.
                String returnCode = JDomUtils.getChildText(element, "TransResult");
                logger.info("返回码为：" + returnCode + "--" + bankStatus);
                // TransResult 0 sets SUCCESS with an empty bank message, 1 sets FAIL with the head
                // message, and any other value sets UNKNOWN.
                if ("0".equals(returnCode)) {
                    //交易成功
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "QrySamePayImpl_1", "ebg-aqap-banks-gdnxs-dc", new Object[0])
                            , bankStatus, "");
                } else if ("1".equals(returnCode)) {
                    //交易失败
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "QrySamePayImpl_2", "ebg-aqap-banks-gdnxs-dc", new Object[0])
                            , bankStatus, headRsp.getResponseMessage());
                } else {
                    //交易未确认
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QrySamePayImpl_0", "ebg-aqap-banks-gdnxs-dc", new Object[0])
                            , bankStatus, headRsp.getResponseMessage());
                }
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return TRANCODE;
    }

    @Override
    public String getBizDesc() {
        // Localized description loaded through ResManager with key QrySamePayImpl_3.
        return ResManager.loadKDString("查询同行转账", "QrySamePayImpl_3", "ebg-aqap-banks-gdnxs-dc", new Object[0]);
    }
}
