/*
 * Sends one payment to a payee at the same bank as an XML message and turns the bank's reply into
 * payment states. match accepts three same-bank cases: capital allocation to a non-individual,
 * salary to an individual, and plain "pay" to anyone. pack writes only the first payment of the
 * request under transaction code TXAC21. parse marks the payments SUBMITED or UNKNOWN, and the
 * final result is left to CompanyPayQueryImpl, which defaultQueryClass names.
 */
package kd.ebg.aqap.banks.cbhb.dc.services.payment.company.inner;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbhb.dc.services.Packer;
import kd.ebg.aqap.banks.cbhb.dc.services.Parser;
import kd.ebg.aqap.banks.cbhb.dc.services.Utils;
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
     * Returns 1, and pack writes only element 0 of the payment array into the message.
     */
    public int getBatchSize() {
        return 1;
    }

    /**
     * Status checks for payments sent by this class are done by CompanyPayQueryImpl in this
     * package.
     */
    public Class<? extends IQueryPay> defaultQueryClass() {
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
        // Sub-types are compared ignoring case and every clause requires is2SameBank, so for
        // example "PAY" to a same-bank individual matches, while "pay_for_salary" to a company
        // account does not.
        return ("pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType()) && !paymentInfo.is2Individual() &&
                paymentInfo.is2SameBank()) ||
                ("pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType()) && paymentInfo.is2Individual() &&
                        paymentInfo.is2SameBank()) ||
                ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) &&
                        paymentInfo.is2SameBank());
    }

    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = Utils.listToArray(request.getPaymentInfos());
        Element root = JDomUtils.createRoot("CBHB");// 创建根节点根节点;
        // The head carries the payment's bank batch sequence id, which CompanyPayQueryImpl later
        // sends as QryClientSeqno to find this transaction.
        Element head = Packer.ccreateCommonHead("TXAC21", paymentInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(root, head);
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "PayAccNo", paymentInfos[0].getAccNo());// 付款人账号
        JDomUtils.addChild(body, "Ccy", paymentInfos[0].getCurrency());// 付款人账号币种
        JDomUtils.addChild(body, "Amt", paymentInfos[0].getAmount().toString());// 付款金额

        // TransUse is filled from Utils.getExplanationForSalary for every matched sub-type, not
        // only salary.
        JDomUtils.addChild(body, "TransUse", Utils.getExplanationForSalary(paymentInfos[0]));
        JDomUtils.addChild(body, "RecvAccName", paymentInfos[0].getIncomeAccName());// 收款人账户名称
        JDomUtils.addChild(body, "RecvAccNo", paymentInfos[0].getIncomeAccNo());// 收款人账号
        // The same request-context charset is used again in parse to decode the reply.
        String xmlStr = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        return xmlStr;
    }

    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        PaymentInfo[] paymentInfos = Utils.listToArray(request.getPaymentInfos());
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseHeader(root);
        // Any header code other than "000000" leaves every payment UNKNOWN with the bank's code
        // and message, and the body is not read.
        if (!"000000".equalsIgnoreCase(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(request.getPaymentInfos());
        }
        Element body = root.getChild("body");
        String transStatus = body.getChildTextTrim("TransStatus");
        // Only "000000" counts as accepted (SUBMITED); any other value, or a missing TransStatus
        // (JDOM returns null), falls to UNKNOWN.
        if ("000000".equalsIgnoreCase(transStatus)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", transStatus, ResManager.loadKDString("处理成功", "CompanyPayImpl_1", "ebg-aqap-banks-cbhb-dc", new Object[]{}));
        } else {
            // 其他情况记为交易未知，监控稍后查询
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", transStatus, "");
        }

        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
