/*
 * Packs one interbank transfer as a B2ECrossBankTransfer XML message in GBK, sends it to the URI
 * that configFactory sets, and reads the reply with the in-bank transfer's parser. Every payment
 * whose payee is not at the same bank matches here.
 */
package kd.ebg.aqap.banks.sde.dc.services.payment.outter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sde.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.sde.dc.services.payment.inner.InnerPayImpl;
import kd.ebg.aqap.banks.sde.dc.utils.SDEPackerUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Sends one payment per request to the interbank transfer interface; the reply reads like the
 * in-bank transfer's, and the final result comes from OutterQueryPayImpl.
 */
public class OutterPayImpl extends AbstractPayImpl implements IPay {

    public int getBatchSize() {
        // One payment per request, which is why pack reads only the first PaymentInfo.
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        // Final status is fetched by OutterQueryPayImpl, which reuses the in-bank status query.
        return OutterQueryPayImpl.class;
    }

    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);

        Element root = SDEPackerUtils.createRootWithHead(Sequence.genSequence(), "B2ECrossBankTransfer");
        Element Body = JDomUtils.addChild(root, "Body");
        // SubmitNo is the VoucherJnlNo the status query looks the transfer up by.
        JDomUtils.addChild(Body, "SubmitNo", paymentInfo.getBankDetailSeqId());
        Element List = JDomUtils.addChild(Body, "List");
        Element Map = JDomUtils.addChild(List, "Map");
        JDomUtils.addChild(Map, "PayerAcNo", paymentInfo.getAccNo());
        JDomUtils.addChild(Map, "PayerAcName", paymentInfo.getAccName());
        // The transaction password comes from the login's userPassword bank parameter, the same
        // value configFactory puts on the URI.
        JDomUtils.addChild(Map, "TrsPassword", RequestContextUtils.getParameter().getBankParameter("userPassword"));
        JDomUtils.addChild(Map, "PayeeAcNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(Map, "PayeeAcName", paymentInfo.getIncomeAccName());
        // The payee's CNAPS code fills UnionDeptId.
        JDomUtils.addChild(Map, "UnionDeptId", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(Map, "PayeeBankName", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(Map, "Amount", BigDecimalHelper.plain2(paymentInfo.getAmount()));
        JDomUtils.addChild(Map, "PayerCurrency", paymentInfo.getCurrency());
        String exp = paymentInfo.getExplanation();
        // With the KD flag on, the remark starts with the detail sequence id and "KD@". For
        // example, id A1 and explanation rent give A1KD@rent. Otherwise the remark is the
        // explanation alone.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            exp = paymentInfo.getBankDetailSeqId() + "KD@" + paymentInfo.getExplanation();
        }
        JDomUtils.addChild(Map, "Remark", exp);
        return JDomUtils.root2String(root, "GBK");
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // The interbank reply has the in-bank transfer's layout, so a fresh InnerPayImpl parses it
        // against this request.
        return new InnerPayImpl().parse(request, responseStr);
    }

    public String getDeveloper() {
        return "sk";
    }

    public String getBizCode() {
        return "B2ECrossBankTransfer";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账", "OutterPayImpl_0", "ebg-aqap-banks-sde-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return !paymentInfo.is2SameBank();
    }

    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("Content-Type", "application/xml");
        // The URI carries the login's userPassword as a query parameter together with SIGDATA=1,
        // and the body goes as application/xml.
        factory.setUri("/eweb/B2ECrossBankTransfer.do?userPassword="
                + RequestContextUtils.getBankParameterValue("userPassword") + "&SIGDATA=1");
    }
}
