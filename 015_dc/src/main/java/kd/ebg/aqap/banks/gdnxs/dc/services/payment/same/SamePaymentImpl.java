/*
 * Builds and reads the message for same-bank transfers, the counterpart of the cross-bank
 * submission. pack puts every payment into one Map entry under Message/Body/List, with a head
 * built from the first payment's batch sequence id. There is no payee CNAPS code, bank name or
 * AttachInfo here. parse updates the request's PaymentInfo objects in place: SUBMITED or UNKNOWN
 * per entry when the head code is 000000, otherwise UNKNOWN for all. match takes payments whose
 * is2SameBank is true, and QrySamePayImpl later settles their final state.
 */
package kd.ebg.aqap.banks.gdnxs.dc.services.payment.same;

import java.util.List;

import kd.ebg.aqap.banks.gdnxs.dc.services.utils.GDNXS_Packer;
import kd.ebg.aqap.banks.gdnxs.dc.services.utils.GDNXS_Parser;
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
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 同行付款
 *
 */
public class SamePaymentImpl extends AbstractPayImpl implements IPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SamePaymentImpl.class);
    /**
     * Transaction code written into the message head. getBizCode returns null and does not use
     * this value.
     */
    private final String TRANCODE = "B2EBankInnerTransfer";

    @Override
    public int getBatchSize() {
        // Returns 0, unlike the 50 returned by the cross-bank submission.
        return 0;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Names the query implementation that later confirms the result of batches submitted
        // through this class.
        return QrySamePayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The first payment supplies the head's batch sequence id, so the request must hold at
        // least one payment; with an empty list, get(0) throws.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        //报文根节点
        Element ebank_root = new Element("Message");
        //加入报文头
        JDomUtils.addChild(ebank_root, GDNXS_Packer.buildHead(TRANCODE, paymentInfo.getBankBatchSeqId()));
        //加入报文体
        Element body = JDomUtils.addChild(ebank_root, "Body");
        //List根结点
        Element listElement = JDomUtils.addChild(body, "List");
        //List明细
        for (int i = 0; i < paymentInfos.size(); i++) {
            Element mapElement = JDomUtils.addChild(listElement, "Map");
            // ListNo carries the detail sequence id, the key parse uses to find each payment in
            // the reply.
            JDomUtils.addChild(mapElement, "ListNo", paymentInfos.get(i).getBankDetailSeqId());
            JDomUtils.addChild(mapElement, "PayerAcNo", paymentInfos.get(i).getAccNo());
            JDomUtils.addChild(mapElement, "PayeeAcNo", paymentInfos.get(i).getIncomeAccNo());
            JDomUtils.addChild(mapElement, "PayeeAcName", paymentInfos.get(i).getIncomeAccName());
            JDomUtils.addChild(mapElement, "Amount", paymentInfos.get(i).getAmount().toString());
            // Only Remark carries the explanation; the cross-bank message also repeats it in
            // AttachInfo.
            JDomUtils.addChild(mapElement, "Remark", paymentInfos.get(i).getExplanation());
        }
        //报文转为字符串
        String requestXml = JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
        return requestXml;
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
        // With head 000000, a Map whose ReturnCode is 000000 marks its payment SUBMITED and any
        // other code marks it UNKNOWN. Payments that appear in no Map keep their earlier state.
        if ("000000".equals(bankStatus)) {
            Element lists = body.getChild("List");
            List<Element> list = lists.getChildren("Map");
            for (Element map : list) {
                String ReturnCode = map.getChildText("ReturnCode");
                String ListNo = map.getChildText("ListNo");
                PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, ListNo);
                if ("000000".equals(ReturnCode)) {//如果单笔交易返回码为000000，则表示该笔交易提交成功
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", bankStatus, headRsp.getResponseMessage());
                } else {//如果返回码为其他，则单笔交易状态未知
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", bankStatus, headRsp.getResponseMessage());
                }
            }
        } else {
            // Any other head code marks every payment in the request UNKNOWN, along with the head
            // code and message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", bankStatus, headRsp.getResponseMessage());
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

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Takes payments whose is2SameBank is true, the opposite of OtherPaymentImpl.match, so
        // each payment fits exactly one of the two.
        return paymentInfo.is2SameBank();
    }
}
