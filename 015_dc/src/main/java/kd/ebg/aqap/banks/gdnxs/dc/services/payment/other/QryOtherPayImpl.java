/*
 * Queries the final result of a cross-bank batch whose head carried the batch sequence id. pack
 * sends only that id, as JnlNo. parse walks the returned Map entries, matches each to a payment by
 * ListNo, and turns its Stat code into SUCCESS, FAIL or UNKNOWN. A failed head or an empty List
 * leaves the whole batch UNKNOWN, with the localized text for an unconfirmed transaction. Payments
 * are updated in place and returned in a new EBBankPayResponse.
 */
package kd.ebg.aqap.banks.gdnxs.dc.services.payment.other;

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
 * 查询行外付款
 *
 */
public class QryOtherPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QryOtherPayImpl.class);
    /**
     * Code used in the request head, and also returned by getBizCode.
     */
    private static final String TRANCODE = "B2ENewCrossTransferResultQryByERPJnlNo";


    @Override
    public int getBatchSize() {
        // Returns 0, unlike the 50 used for submission. pack reads only the first payment,
        // whatever the list length.
        return 0;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first payment is read: its batch sequence id goes into both the head and JnlNo.
        // The rest of the list matters only when parse matches the returned entries.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        //报文根节点
        Element ebank_root = new Element("Message");
        //加入报文头
        JDomUtils.addChild(ebank_root, GDNXS_Packer.buildHead(TRANCODE, paymentInfo.getBankBatchSeqId()));
        //加入报文体
        Element body = new Element("Body");
        // JnlNo carries the same getBankBatchSeqId value that OtherPaymentImpl placed in its
        // submission head, and that value is what links this query to the submitted batch.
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
        // A failed header marks the batch UNKNOWN and returns without reading Body or List.
        if (!"000000".equals(headRsp.getResponseCode())) {
            //交易未确认
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QryOtherPayImpl_0", "ebg-aqap-banks-gdnxs-dc", new Object[0])
                    , bankStatus, headRsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        //返回报文解析
        Element list = body.getChild("List");
        List<Element> lists = list.getChildren("Map");
        //如果ListNo的总数为0
        if (lists.isEmpty()) {
            //交易未确认
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QryOtherPayImpl_0", "ebg-aqap-banks-gdnxs-dc", new Object[0])
                    , bankStatus, headRsp.getResponseMessage());
        } else {
            for (Element element : lists) {
                String ListNo = element.getChildText("ListNo");
                // Entries are matched to payments by ListNo, which pack on the submission side
                // filled from the detail sequence id.
                PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, ListNo);
                // A Map whose ListNo matches no payment is logged and skipped. A payment with no
                // Map keeps whatever state it had before.
                if (paymentInfo == null) {
                    logger.info("找不到该付款数据：" + ListNo);
                    continue;
                }
                // Stat is the per-entry status; the head code bankStatus is stored alongside it.
                String returnCode = JDomUtils.getChildText(element, "Stat");
                logger.info("返回码为：" + returnCode + "--" + bankStatus);
                // Stat 06 sets SUCCESS with an empty bank message. Example: a Map with ListNo A
                // and Stat 06 marks payment A SUCCESS.
                if ("06".equals(returnCode)) {
                    //交易成功
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "QryOtherPayImpl_1", "ebg-aqap-banks-gdnxs-dc", new Object[0])
                            , bankStatus, "");
                } else if ("02".equals(returnCode) || "09".equals(returnCode) || "10".equals(returnCode) || "22".equals(returnCode) || "23".equals(returnCode)) {
                    //交易失败
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "QryOtherPayImpl_2", "ebg-aqap-banks-gdnxs-dc", new Object[0])
                            , bankStatus, headRsp.getResponseMessage());
                } else {
                    //交易未确认
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QryOtherPayImpl_0", "ebg-aqap-banks-gdnxs-dc", new Object[0])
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
        // Localized description loaded through ResManager with key QryOtherPayImpl_3.
        return ResManager.loadKDString("查询行外付款", "QryOtherPayImpl_3", "ebg-aqap-banks-gdnxs-dc", new Object[0]);
    }
}
