/*
 * Builds and reads the bank's batch-result query for earlier payments. pack writes an XML Message
 * whose Head carries the query code from getBizCode and a send timestamp, and whose Body carries
 * the first payment's bank batch sequence id. parse reads the reply's header first and, only when
 * its code is "000000" and Map entries are present, matches each Map to a payment to set success
 * or failure.
 */
package kd.ebg.aqap.banks.jxnx.dc.services.payment;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxnx.dc.services.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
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
        // Only the first payment's batch sequence id goes into the query, so an empty payment list
        // throws IndexOutOfBoundsException here.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = JDomUtils.createRoot("Message");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "TrsCode", getBizCode());
        // The timestamp is taken at pack time in the form yyyy-MM-dd HH:mm:ss, using the local
        // clock.
        String erpTrsTimestamp = DateTimeUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        JDomUtils.addChild(head, "ERPTrsTimestamp", erpTrsTimestamp);

        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "HistoryERPJnlNo", paymentInfo.getBankBatchSeqId());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String str) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = JDomUtils.string2Root(str, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parseHeader(root);
        // A header code other than "000000" means the query itself gave no outcome, so every
        // payment becomes UNKNOWN rather than FAIL, keeping the bank's code and message.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "QryPaymentImpl_0", "ebg-aqap-banks-jsnx-dc", new Object[0]),
                    bankResponse.getResponseCode(),
                    bankResponse.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element body = root.getChild("Body");
        Element list = body.getChild("List");
        List<Element> maps = list.getChildren("Map");
        // With no Map entries there is nothing to match, so all payments are marked UNKNOWN with
        // empty code and message.
        if (null == maps || maps.size() == 0) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知,银行返回的<Map>节点为空.无法确定交易状态.", "QryPaymentImpl_1", "ebg-aqap-banks-jsnx-dc", new Object[0]), "", "");
            return new EBBankPayResponse(paymentInfos);
        }

        for (int i = 0; i < maps.size(); i++) {
            Element map = maps.get(i);
            String returnCode = map.getChildTextTrim("ReturnCode");//交易结果细分码
            String returnMsg = map.getChildTextTrim("ReturnMsg");//交易结果信息
            String payerAcNo = (map.getChildTextTrim("PayerAcNo"));//付款人账号
            String payeeAcNo = (map.getChildTextTrim("PayeeAcNo"));//收款人账号
            String payeeAcName = (map.getChildTextTrim("PayeeAcName"));//收款户名
            String amount = map.getChildTextTrim("Amount");

            // A Map is tied to a payment by payer account, payee account, payee name and amount. A
            // Map that matches nothing is skipped, and a payment that no Map matches keeps its
            // earlier state.
            PaymentInfo paymentInfo = PaymentImpl.selectPaymentInfo(bankPayRequest.getPaymentInfoAsArray(), payerAcNo, payeeAcNo, payeeAcName, amount);
            if (null != paymentInfo) {
                // Each entry's own ReturnCode decides its result. Any value other than "000000" is
                // FAIL, including null when the ReturnCode element is absent.
                if ("000000".equals(returnCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", returnCode, returnMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", returnCode, returnMsg);
                }
            }
        }

        // The whole list is returned, holding both updated and unmatched payments.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // This value is what pack writes into the Head's TrsCode element.
        return "B2EBatchTrsResQry";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
