/*
 * Asks the bank for the final result of transfers it has already accepted, using trade code
 * B2ETrsResultQry, and is the query class that InnerBankPaymentImpl names. pack writes one Map per
 * payment, carrying the payment's bank detail sequence id as ListNo. parse first checks the head
 * return code and throws if it is not "000000". It then matches each returned Map to a payment by
 * ListNo and sets that payment to SUCCESS, FAIL or UNKNOWN. Both methods use the context charset,
 * so the request and its response are encoded and decoded the same way.
 */
package kd.ebg.aqap.banks.nhb.dc.services.payment.company;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nhb.dc.utils.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CompanyQueryImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        Element root = JDomUtils.createRoot("Message");
        // Unlike the payment message, the head is built from the trade code alone, without a batch
        // sequence id.
        Element head = Packer.createHead("B2ETrsResultQry");
        JDomUtils.addChild(root, head);
        Element body = JDomUtils.addChild(root, "Body");

        Element list = JDomUtils.addChild(body, "List");

        for (int i = 0; i < paymentInfos.length; i++) {
            Element map = JDomUtils.addChild(list, "Map");
            // IBSJnlNo is sent empty, so each payment is identified to the bank only by its
            // ListNo.
            JDomUtils.addChild(map, "IBSJnlNo", "");
            JDomUtils.addChild(map, "ListNo", paymentInfos[i].getBankDetailSeqId());
        }
        return JDomUtils.root2StringNoIndentLineNoSeparator(root,
                EBContext.getContext().getCharsetName());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        Element root = JDomUtils.string2Root(rspStr, EBContext.getContext().getCharsetName());
        Element head = root.getChild("Head");
        String iBSReturnCode = head.getChildTextTrim("IBSReturnCode");
        String iBSReturnMsg = head.getChildTextTrim("IBSReturnMsg");
        // A head-level failure throws instead of setting payment states, so every payment keeps
        // the state it had before the query.
        if (!"000000".equals(iBSReturnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(
                            ResManager.loadKDString("返回了非正常的返回码：%1$s；返回码描述：%2$s",
                                    "CompanyQueryImpl_6",
                                    "ebg-aqap-banks-nhb-dc", new Object[0]),
                    iBSReturnCode, iBSReturnMsg));
        }
        Element body = root.getChild("Body");
        Element list = body.getChild("List");
        List maps = list.getChildren();
        for (int i = 0; i < maps.size(); i++) {
            Element map = (Element) maps.get(i);
            String returnCode = map.getChildTextTrim("ReturnCode");
            String returnMsg = map.getChildTextTrim("ReturnMsg");
            String listNo = map.getChildTextTrim("ListNo");
            // Maps whose ListNo matches none of the request's payments get a null here and are
            // skipped.
            PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, listNo);
            if (null != paymentInfo) {
                // The item return code decides the state: "000000" gives SUCCESS, "000001" gives
                // FAIL, and anything else, including a missing code, gives UNKNOWN. For example, a
                // code of "999999" leaves the payment UNKNOWN, with the bank's code and message
                // recorded.
                if ("000000".equals(returnCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                            ResManager.loadKDString("交易成功",
                                    "CompanyQueryImpl_2",
                                    "ebg-aqap-banks-nhb-dc", new Object[0]), returnCode, returnMsg);
                } else if ("000001".equals(returnCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                            ResManager.loadKDString("交易失败",
                                    "CompanyQueryImpl_3",
                                    "ebg-aqap-banks-nhb-dc", new Object[0]), returnCode, returnMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认",
                                    "CompanyQueryImpl_4",
                                    "ebg-aqap-banks-nhb-dc", new Object[0]), returnCode, returnMsg);
                }

            }
        }
        // The response wraps every payment in the request, including any that the bank returned no
        // Map for; those keep their earlier state.
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // This is the same trade code that pack puts in the message head.
        return "B2ETrsResultQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString(
                "2.3.6 交易完成情况查询（支持多笔）（交易码B2ETrsResultQry）",
                "CompanyQueryImpl_5",
                "ebg-aqap-banks-nhb-dc", new Object[0]);
    }
}
