/*
 * Sends same-bank transfers to the bank with trade code B2EBankInnerTransfer and turns the
 * immediate reply into a state for each payment. pack writes the batch sequence id into the head
 * and SubmitNo, then adds one Map per payment keyed by its detail sequence id (ListNo). parse
 * checks the reply in order: an error element, then the head return code, then the List and its
 * Maps, and finally each Map's return code. An accepted transfer is only marked SUBMITED, and the
 * final result is then queried through CompanyQueryImpl, the class returned by defaultQueryClass.
 */
package kd.ebg.aqap.banks.nhb.dc.services.payment.company.inner;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nhb.dc.services.payment.company.CompanyQueryImpl;
import kd.ebg.aqap.banks.nhb.dc.utils.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class InnerBankPaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryImpl.class;
    }


    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        Element root = JDomUtils.createRoot("Message");
        // The request must hold at least one payment, because the batch sequence id is read from
        // element 0 for both the head and SubmitNo.
        Element head = Packer.createHead("B2EBankInnerTransfer", paymentInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(root, head);
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "SubmitNo", paymentInfos[0].getBankBatchSeqId());

        Element list = JDomUtils.addChild(body, "List");
        for (int i = 0; i < paymentInfos.length; i++) {
            Element map = JDomUtils.addChild(list, "Map");
            // ListNo carries the detail sequence id; parse here and CompanyQueryImpl.parse both
            // use it to find the matching payment.
            JDomUtils.addChild(map, "ListNo", paymentInfos[i].getBankDetailSeqId());
            JDomUtils.addChild(map, "PayerAcNo", paymentInfos[i].getAccNo());
            JDomUtils.addChild(map, "PayeeAcNo", paymentInfos[i].getIncomeAccNo());
            JDomUtils.addChild(map, "PayeeAcName", paymentInfos[i].getIncomeAccName());
            JDomUtils.addChild(map, "Amount", paymentInfos[i].getAmount().toString());
            JDomUtils.addChild(map, "ReMark", paymentInfos[i].getExplanation());
        }
        return JDomUtils.root2StringNoIndentLineNoSeparator(root,
                EBContext.getContext().getCharsetName());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, EBContext.getContext().getCharsetName());
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        // An error element at the root is checked before Head is read. When it is present, every
        // payment is set to UNKNOWN with the error text as the message, because the reply does not
        // say whether the transfer went through.
        Element error = root.getChild("error");
        if (null != error) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "",  "", error.getTextTrim());
            return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
        }
        Element head = root.getChild("Head");
        String iBSReturnCode = head.getChildTextTrim("IBSReturnCode");
        String iBSReturnMsg = head.getChildTextTrim("IBSReturnMsg");
        // A head-level failure applies to every payment at once: "777777" gives UNKNOWN, and any
        // other code that is not "000000" gives FAIL.
        if (!"000000".equals(iBSReturnCode)) {
            if ("777777".equals(iBSReturnCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", iBSReturnCode, iBSReturnMsg);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", iBSReturnCode, iBSReturnMsg);
            }
            return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
        }

        Element body = root.getChild("Body");
        Element list = body.getChild("List");
        // A success head without a List, or with a List that has no Maps, cannot be tied to any
        // payment, so every payment is set to UNKNOWN.
        if (null == list) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行返回<List>节点为空.",
                            "InnerBankPaymentImpl_0",
                            "ebg-aqap-banks-nhb-dc", new Object[0]), "", "");
            return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
        }
        List maps = list.getChildren();
        if (null == maps || maps.isEmpty()) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行返回<Map>节点为空.",
                            "InnerBankPaymentImpl_1",
                            "ebg-aqap-banks-nhb-dc", new Object[0]), "", "");
            return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
        }

        for (int i = 0; i < maps.size(); i++) {
            Element map = (Element) maps.get(i);
            String returnCode = map.getChildTextTrim("ReturnCode");
            String returnMsg = map.getChildTextTrim("ReturnMsg");
            String listNo = map.getChildTextTrim("ListNo");

            // Maps whose ListNo matches no payment are ignored, and payments with no matching Map
            // keep their earlier state.
            PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, listNo);
            if (null != paymentInfo) {
                // "000000" means the bank accepted the transfer, so the payment becomes SUBMITED
                // rather than SUCCESS, and the bank's message is replaced by a localized success
                // text. "777777" gives UNKNOWN, and every other code gives FAIL.
                if ("000000".equals(returnCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                            "", returnCode, ResManager.loadKDString("成功",
                                    "InnerBankPaymentImpl_2",
                                    "ebg-aqap-banks-nhb-dc", new Object[0]));
                } else if ("777777".equals(returnCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                            "", returnCode, returnMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                            "", returnCode, returnMsg);
                }
            }

        }
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }


    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "B2EBankInnerTransfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString(
                "2.3.4 行内转他人（支持多笔）（交易码B2EBankInnerTransfer）",
                "InnerBankPaymentImpl_3",
                "ebg-aqap-banks-nhb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
