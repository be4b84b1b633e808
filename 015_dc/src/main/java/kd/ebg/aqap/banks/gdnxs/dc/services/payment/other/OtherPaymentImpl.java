/*
 * Builds and reads the message for cross-bank transfers. pack turns every PaymentInfo in a request
 * into one Map entry under Message/Body/List, and the shared head is built from the first
 * payment's batch sequence id. parse reads the bank's reply and updates those same PaymentInfo
 * objects, matching each entry by ListNo. A successful reply only marks entries SUBMITED, so
 * defaultQueryClass names QryOtherPayImpl to settle the final outcome later. match sends a payment
 * here only when its is2SameBank is false.
 */
package kd.ebg.aqap.banks.gdnxs.dc.services.payment.other;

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
 * 行外
 *
 */
public class OtherPaymentImpl extends AbstractPayImpl implements IPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(OtherPaymentImpl.class);
    /**
     * Transaction code written into the message head. getBizCode returns the same text as a
     * separate literal, so the two must be changed together.
     */
    private final String TRANCODE = "B2ECrossBankTransfer";

    /**
     * Returns 50 as the batch size. pack writes one Map per payment, so a batch of 50 payments
     * produces 50 Map entries in one message.
     */
    @Override
    public int getBatchSize() {
        return 50;
    }

    /**
     * Names the query implementation that later confirms the result of batches submitted through
     * this class.
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QryOtherPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The first payment supplies the batch sequence id for the head, so the request must hold
        // at least one payment; with an empty list, get(0) throws.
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
            // Each payment gets its own Map, and its ListNo carries the detail sequence id that
            // parse later uses to find the payment in the reply.
            Element mapElement = JDomUtils.addChild(listElement, "Map");
            JDomUtils.addChild(mapElement, "ListNo", paymentInfos.get(i).getBankDetailSeqId());
            JDomUtils.addChild(mapElement, "PayerAcNo", paymentInfos.get(i).getAccNo());
            JDomUtils.addChild(mapElement, "PayeeAcNo", paymentInfos.get(i).getIncomeAccNo());
            JDomUtils.addChild(mapElement, "PayeeAcName", paymentInfos.get(i).getIncomeAccName());
            JDomUtils.addChild(mapElement, "Amount", paymentInfos.get(i).getAmount().toString());
            // UnionDeptId takes the payee's CNAPS code and PayeeBankName takes the payee bank
            // name. These two fields are what this message adds over the same-bank one.
            JDomUtils.addChild(mapElement, "UnionDeptId", paymentInfos.get(i).getIncomeCnaps());
            JDomUtils.addChild(mapElement, "PayeeBankName", paymentInfos.get(i).getIncomeBankName());
            // Remark and AttachInfo are both filled from the same explanation text.
            JDomUtils.addChild(mapElement, "Remark", paymentInfos.get(i).getExplanation());
            JDomUtils.addChild(mapElement, "AttachInfo", paymentInfos.get(i).getExplanation());
        }
        //报文转为字符串
        String requestXml = JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
        return requestXml;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String str) {
        // The PaymentInfo objects of the request are updated in place, and the same list is
        // returned in the response.
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        logger.info("接受到的报文信息为：" + str);
        String encoding = RequestContextUtils.getCharset();
        Element bank_root = JDomUtils.string2Root(str, encoding);

        bank_root.getChild("Head");
        Element body = bank_root.getChild("Body");

        // The common head's response code decides the path: a 000000 code leads to per-entry
        // handling, any other code to one status for the whole batch.
        BankResponse headRsp = GDNXS_Parser.parserCommonInfo(bank_root);
        String bankStatus = headRsp.getResponseCode();
        // With head 000000, each Map is matched to a payment by ListNo and marked SUBMITED if its
        // own ReturnCode is 000000, otherwise UNKNOWN. Example: Map A with ReturnCode 000000
        // becomes SUBMITED, and Map B with any other code becomes UNKNOWN. Payments that appear in
        // no Map keep their earlier state.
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
            // Any other head code marks every payment in the request UNKNOWN, storing the head
            // code and message on each one.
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
        // Same value as TRANCODE.
        return "B2ECrossBankTransfer";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Takes payments whose is2SameBank is false, the exact opposite of SamePaymentImpl.match,
        // so each payment fits exactly one of the two.
        return !paymentInfo.is2SameBank();
    }
}
