/*
 * Sends one payment to a payee at a different bank and maps the reply exactly as the same-bank
 * CompanyPayImpl does. Its match repeats the same-bank conditions with is2SameBank negated in each
 * clause, so a payment can match at most one of the two classes. The message uses transaction code
 * TXAC32 and adds urgency, payer name, payee bank name and CNAPS code. Status queries go to the
 * inner package's CompanyPayQueryImpl.
 */
package kd.ebg.aqap.banks.cbhb.dc.services.payment.company.outer;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbhb.dc.services.Packer;
import kd.ebg.aqap.banks.cbhb.dc.services.Parser;
import kd.ebg.aqap.banks.cbhb.dc.services.Utils;
import kd.ebg.aqap.banks.cbhb.dc.services.payment.company.inner.CompanyPayQueryImpl;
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
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CompanyPayImpl extends AbstractPayImpl implements IPay {
    /**
     * Returns 1, and pack reads only element 0 of the payment array.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        // Interbank payments are queried by the same class as same-bank ones, looked up through
        // the batch sequence id written in the head.
        return CompanyPayQueryImpl.class;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("对公支付", "CompanyPayImpl_0", "ebg-aqap-banks-cbhb-dc", new Object[]{});
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // For example, a "pay" to a payee at another bank matches here, whether or not the payee
        // is an individual, while the same payment to a same-bank payee goes to the inner class.
        return ("pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType()) && !paymentInfo.is2Individual() &&
                !paymentInfo.is2SameBank()) ||
                ("pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType()) && paymentInfo.is2Individual() &&
                        !paymentInfo.is2SameBank()) ||
                ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) &&
                        !paymentInfo.is2SameBank());
    }

    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = Utils.listToArray(request.getPaymentInfos());
        Element root = JDomUtils.createRoot("CBHB");// 创建根节点根节点;
        // The head carries the bank batch sequence id that the query later sends as
        // QryClientSeqno.
        Element head = Packer.ccreateCommonHead("TXAC32", paymentInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(root, head);
        Element body = JDomUtils.addChild(root, "body");
        // is2Urgent true gives "1", otherwise "0".
        JDomUtils.addChild(body, "TransUrgency", paymentInfos[0].is2Urgent() ? "1" : "0");// 是否加急
        // The payer name is sent here, but the same-bank message has no such element.
        JDomUtils.addChild(body, "PayAccName", paymentInfos[0].getAccName());// 付款人账户名称
        JDomUtils.addChild(body, "PayAccNo", paymentInfos[0].getAccNo());// 付款人账号
        JDomUtils.addChild(body, "Ccy", paymentInfos[0].getCurrency());// 付款人账号币种
        JDomUtils.addChild(body, "Amt", paymentInfos[0].getAmount().toString());// 付款金额

        JDomUtils.addChild(body, "TransUse", Utils.getExplanationForSalary(paymentInfos[0]));
        JDomUtils.addChild(body, "RecvAccName", paymentInfos[0].getIncomeAccName());// 收款人账户名称
        JDomUtils.addChild(body, "RecvAccNo", paymentInfos[0].getIncomeAccNo());// 收款人账号
        // The payee bank name and the CNAPS code in the next element name the receiving bank,
        // which the same-bank message leaves out.
        JDomUtils.addChild(body, "RecvBankName", paymentInfos[0].getIncomeBankName());// 收款人行名
        JDomUtils.addChild(body, "RecvBankNo", paymentInfos[0].getIncomeCnaps());// 收款方联行行号
        String xmlStr = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        return xmlStr;
    }

    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        PaymentInfo[] paymentInfos = Utils.listToArray(request.getPaymentInfos());
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseHeader(root);
        // A header code other than "000000" makes every payment UNKNOWN with the bank's code and
        // message.
        if (!"000000".equalsIgnoreCase(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(request.getPaymentInfos());
        }
        Element body = root.getChild("body");
        String transStatus = body.getChildTextTrim("TransStatus");
        // "000000" gives SUBMITED, and any other TransStatus, including a missing one, gives
        // UNKNOWN so that the query class settles it later.
        if ("000000".equalsIgnoreCase(transStatus)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", transStatus, ResManager.loadKDString("处理成功", "CompanyPayImpl_1", "ebg-aqap-banks-cbhb-dc", new Object[]{}));
        } else {
            // 其他情况记为交易未知，监控稍后查询
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", transStatus, "");
        }

        // The response is built from the request's payment list, after the states have been set
        // through the array made from that list.
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
