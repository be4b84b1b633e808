/*
 * Packs a batch transfer under B2EBatchTransfer. The first payment supplies the header, the payer
 * account and the batch total. Each payment then becomes one Map entry in the List, and that
 * entry's routing fields depend on whether the payee is at the same bank. parse gives the whole
 * batch, as an array, to the common parser with the raw reply, then returns the request list.
 * Status is checked later through MainQryPaymentImpl.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.batchpay;

import java.util.List;

import kd.ebg.aqap.banks.arcu.dc.services.payment.MainQryPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonParser;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 农信批量提交
 */
public class BtcPaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // Reports a batch size of 20, against 100 for the batch collection in
        // BtcCollectPaymentImpl.
        return 20;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return MainQryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        Element root = ARCU_DC_Packer.getCommonHeader("B2EBatchTransfer", paymentInfo.getBankBatchSeqId(), paymentInfo.getRequestTime());

        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "PayerAcNo", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "PayerAcName", paymentInfo.getAccName());
        JDomUtils.addChild(body, "Currency", paymentInfo.getCurrency());
        // TotalCount is the number of payments in the request; for example, 3 payments give "3".
        JDomUtils.addChild(body, "TotalCount", paymentInfos.size() + "");
        // Amount is the first payment's getTotalAmount value, not a sum computed here, while each
        // item's own amount goes in its Map below. A null total fails here with a
        // NullPointerException.
        JDomUtils.addChild(body, "Amount", paymentInfo.getTotalAmount().toString());
        Element List = JDomUtils.addChild(body, "List");

        for (int i = 0; i < paymentInfos.size(); i++) {
            Element Map = JDomUtils.addChild(List, "Map");
            PaymentInfo p = paymentInfos.get(i);
            // Same-bank items get SysFlag 0, an empty Priority and UnionDeptId, and the bank name
            // from getBankName. Other-bank items get SysFlag 1, a priority, the payee's CNAPS code
            // and getIncomeBankName.
            boolean same = p.is2SameBank();
            if (same) {
                JDomUtils.addChild(Map, "SysFlag", "0");
                JDomUtils.addChild(Map, "Priority");
                JDomUtils.addChild(Map, "UnionDeptId");
                JDomUtils.addChild(Map, "PayeeBankName", p.getBankName());
            } else {
                JDomUtils.addChild(Map, "SysFlag", "1");
                // An urgent other-bank payment sends Priority 1; every other other-bank payment
                // sends 0.
                JDomUtils.addChild(Map, "Priority", p.is2Urgent() ? "1" : "0");
                JDomUtils.addChild(Map, "UnionDeptId", p.getIncomeCnaps());
                JDomUtils.addChild(Map, "PayeeBankName", p.getIncomeBankName());
            }
            // These four fields are added after either branch, so the element order inside each
            // Map is the same for same-bank and other-bank items.
            JDomUtils.addChild(Map, "PayeeAcNo", p.getIncomeAccNo());
            JDomUtils.addChild(Map, "PayeeAcName", p.getIncomeAccName());
            // A payment with a null amount fails here with a NullPointerException, before the
            // message is returned.
            JDomUtils.addChild(Map, "Amount", p.getAmount().toString());
            JDomUtils.addChild(Map, "Remark", p.getExplanation());
        }

        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseMsg) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The one status of the reply is the whole batch's.
        CommonParser.parserCommonInfo(bankPayRequest.getPaymentInfoAsArray(), responseMsg);

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EBatchTransfer";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment info, whatever it contains.
        return false;
    }
}
