/*
 * Submits a collection and payment batch as B2EAgentSubmit and records whether the bank accepted
 * it. pack writes a Head from Packer, batch fields taken from bank parameters and the first
 * payment, the count and summed amount, and a compressed text block with one line per payment.
 * parse only decides acceptance of the whole batch, so every payment in the request gets the same
 * state. Per-payment outcomes come later from SalaryQueryImpl, which defaultQueryClass names and
 * which sends the same batch sequence id as SubmitNo.
 */
package kd.ebg.aqap.banks.nhb.dc.services.payment.salary;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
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
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 2.3.8代收代付交易提交【交易方式】
 * 
 */
public class SalaryPaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SalaryQueryImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        Element root = JDomUtils.createRoot("Message");
    	Element head = Packer.createHead("B2EAgentSubmit",paymentInfos[0].getBankBatchSeqId());
    	JDomUtils.addChild(root, head);
    	
    	// Business number and project name come from bank-level parameters rather than from any
    	// payment, so every batch sent under the same configuration carries the same two values.
    	String salaryBusiNo = RequestContextUtils.getBankParameterValue("salaryBusiNo");
    	String salaryProjectName = RequestContextUtils.getBankParameterValue("salaryProjectName");
    	
    	Element body = JDomUtils.addChild(root, "Body");
    	JDomUtils.addChild(body, "SubmitNo", paymentInfos[0].getBankBatchSeqId());
    	JDomUtils.addChild(body, "BusiNo", salaryBusiNo);
    	JDomUtils.addChild(body, "ProjectName", salaryProjectName);
    	// Only the first payment's account is sent as payer; a different payer account on any
    	// later payment in the array is not written anywhere.
    	JDomUtils.addChild(body, "PayerAcNo", paymentInfos[0].getAccNo());
    	JDomUtils.addChild(body, "TotalCount", ""+paymentInfos.length);
    	
    	// Starting at scale 2 keeps TotalAmount at two or more decimals, because BigDecimal.add
    	// takes the larger scale: 0.00 + 100.5 + 200 gives 300.50.
    	BigDecimal totalAmt = new BigDecimal("0.00");
    	StringBuilder buffer = new StringBuilder();
    	for (int i = 0; i < paymentInfos.length; i++) {
    		totalAmt = totalAmt.add(paymentInfos[i].getAmount());
    		
    		// Each payment becomes one line detailSeqId,payeeAccNo,payeeName,amount ending in a
    		// newline, for example D1,ACC,NAME,100.50; a comma or newline inside a name would
    		// shift the columns for anyone splitting the line.
    		buffer.append(paymentInfos[i].getBankDetailSeqId()).append(',');
    		buffer.append(paymentInfos[i].getIncomeAccNo()).append(",");
    		buffer.append(paymentInfos[i].getIncomeAccName()).append(",");
    		buffer.append(paymentInfos[i].getAmount().toString());
    	    buffer.append("\n");
		}
    	JDomUtils.addChild(body, "TotalAmount", totalAmt.toString());
    
    	try {
    		JDomUtils.addChild(body, "Contents", Packer.compress(buffer.toString()));
		} catch (Exception e) {
		}
    	return JDomUtils.root2StringNoIndentLineNoSeparator(root, EBContext.getContext().getCharsetName());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, EBContext.getContext().getCharsetName());
        
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        EBBankPayResponse eb = new EBBankPayResponse();
        // An error element at the root takes precedence over the header: all payments become
        // UNKNOWN with its trimmed text as the message and no return code.
        Element error = root.getChild("error");
        if (null != error) {
        	EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", "", error.getTextTrim());
        	eb.setPaymentInfos(bankPayRequest.getPaymentInfos());
    		return eb;
        }
        Element head = root.getChild("Head");
    	String IBSReturnCode = head.getChildTextTrim("IBSReturnCode");
    	String IBSReturnMsg = head.getChildTextTrim("IBSReturnMsg");
    	// Only 000000 counts as accepted; any other code, or a missing one since equals(null) is
    	// false, leaves the payments UNKNOWN rather than failed, keeping the bank's code and
    	// message.
    	if (!"000000".equals(IBSReturnCode)) {
    		EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", IBSReturnCode, IBSReturnMsg);
    		eb.setPaymentInfos(bankPayRequest.getPaymentInfos());
    		return eb;
		}
    	
    	//标志该交易已提交成功至银行
    	EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", IBSReturnCode, IBSReturnMsg);
    	eb.setPaymentInfos(bankPayRequest.getPaymentInfos());
		return eb;
    }

    @Override
    public String getDeveloper() {
        // 返回开发者的信息
        return "";
    }

    @Override
    public String getBizCode() {
        // 交易简码
        return "B2EAgentSubmit";
    }

    @Override
    public String getBizDesc() {
        // 交易描述
        return ResManager.loadKDString("2.3.8 代收代付交易提交【交易方式】（交易码B2EAgentSubmit）","SalaryPaymentImpl_0","ebg-aqap-banks-nhb-dc",new Object[0]);
    }

	@Override
	public boolean match(PaymentInfo paymentInfo) {
		return false;
	}

}
