/*
 * Builds the cross-bank transfer message B2ECrossBankTransfer and hands the bank's reply to the
 * inner-transfer parser. pack writes a Head from Packer keyed by the first payment's batch
 * sequence id, then a Body with that same id as SubmitNo and one Map per payment, and serializes
 * it in the context charset without indentation. parse reads nothing itself and returns what
 * InnerBankPaymentImpl.parse produces. Result polling is left to CompanyQueryImpl through
 * defaultQueryClass.
 */
package kd.ebg.aqap.banks.nhb.dc.services.payment.company.outer;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nhb.dc.services.payment.company.CompanyQueryImpl;
import kd.ebg.aqap.banks.nhb.dc.services.payment.company.inner.InnerBankPaymentImpl;
import kd.ebg.aqap.banks.nhb.dc.utils.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 2.3.5跨行转账
 * 
 */
public class OuterBankPaymentImpl extends AbstractPayImpl implements
		IPay {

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
        // The array must hold at least one element: the header and SubmitNo read index 0, so an
        // empty array throws ArrayIndexOutOfBoundsException, and every later element is filed
        // under the first one's batch id.
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
    	Element root = JDomUtils.createRoot("Message");
    	Element head = Packer.createHead("B2ECrossBankTransfer",paymentInfos[0].getBankBatchSeqId());
    	JDomUtils.addChild(root, head);
    	
    	Element body = JDomUtils.addChild(root, "Body");
    	JDomUtils.addChild(body, "SubmitNo", paymentInfos[0].getBankBatchSeqId());
    	Element list = JDomUtils.addChild(body, "List");
    	for (int i = 0; i < paymentInfos.length; i++) {
    		Element map = JDomUtils.addChild(list, "Map");
    		JDomUtils.addChild(map, "ListNo", paymentInfos[i].getBankDetailSeqId());
    		JDomUtils.addChild(map, "PayerAcNo", paymentInfos[i].getAccNo());
    		// PayerSubAcType is always sent as an empty element, whatever the payment holds.
    		JDomUtils.addChild(map, "PayerSubAcType", "");
    		JDomUtils.addChild(map, "Amount", paymentInfos[i].getAmount().toString());
    		JDomUtils.addChild(map, "PayeeAcNo", paymentInfos[i].getIncomeAccNo());
    		JDomUtils.addChild(map, "PayeeAcName", paymentInfos[i].getIncomeAccName());
    		JDomUtils.addChild(map, "UnionDeptId", paymentInfos[i].getIncomeCnaps());
    		JDomUtils.addChild(map, "PayeeBankName", paymentInfos[i].getIncomeBankName());
    		// The explanation is written twice, as Remark and as AttachInfo, so both fields always
    		// carry the same text.
    		JDomUtils.addChild(map, "Remark", paymentInfos[i].getExplanation());
    		JDomUtils.addChild(map, "AttachInfo", paymentInfos[i].getExplanation());
		}
    	return JDomUtils.root2StringNoIndentLineNoSeparator(root, EBContext.getContext().getCharsetName());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
    	 // A new inner-transfer instance is built per call and its parse is reused unchanged, so
    	 // any change to InnerBankPaymentImpl.parse also changes how cross-bank replies are read.
    	 InnerBankPaymentImpl innerBankPayment=new InnerBankPaymentImpl();
    	 return innerBankPayment.parse(bankPayRequest, rspStr);
    }

    @Override
    public String getDeveloper() {
        // 返回开发者的信息
        return "";
    }

    @Override
    public String getBizCode() {
        // 交易简码
        return "B2ECrossBankTransfer";
    }

    @Override
    public String getBizDesc() {
        // 交易描述
        return ResManager.loadKDString("2.3.5 跨行转账 （支持多笔）（交易码B2ECrossBankTransfer）","OuterBankPaymentImpl_0","ebg-aqap-banks-nhb-dc",new Object[0]);
    }

	@Override
	public boolean match(PaymentInfo paymentInfo) {
		return false;
	}

}
