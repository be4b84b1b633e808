/*
 * Asks the bank for the per-payment outcome of a batch sent by B2EAgentSubmit and sets each
 * payment's state from the answer. pack sends B2EAgentResultQry with the first payment's batch
 * sequence id as SubmitNo, the same value the submit message used. parse throws on any reply whose
 * header code is not 000000; otherwise it decompresses the Body's Contents, splits it into
 * comma-separated lines and matches each line to a payment by its list number.
 */
package kd.ebg.aqap.banks.nhb.dc.services.payment.salary;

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
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 2.3.9代收代付交易结果查询
 * 
 */
public class SalaryQueryImpl extends AbstractQueryPayImpl implements IQueryPay {
    
	/**
	 * Used only to log the decompressed result contents in parse.
	 */
	private static final EBGLogger log = EBGLogger.getInstance().getLogger(SalaryQueryImpl.class);
	
    @Override
    public int getBatchSize() {
        return 1;
    }


    @Override
    public String pack(BankPayRequest bankPayRequest) {
    	PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        Element root = JDomUtils.createRoot("Message");
    	// This header call takes no batch sequence id, unlike the header built by the submit
    	// message.
    	Element head = Packer.createHead("B2EAgentResultQry");
    	JDomUtils.addChild(root, head);
    	Element body = JDomUtils.addChild(root, "Body");
    	//根据交易提交时返回的批量明细-BatchID（凭证号）
    	JDomUtils.addChild(body, "BatchId", "");
    	
    	//根据交易提交时的批次号
    	JDomUtils.addChild(body, "SubmitNo", paymentInfos[0].getBankBatchSeqId());
    	return JDomUtils.root2StringNoIndentLineNoSeparator(root, EBContext.getContext().getCharsetName());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
    	PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
    	
        Element root = JDomUtils.string2Root(rspStr, EBContext.getContext().getCharsetName());
        Element head = root.getChild("Head");
    	String IBSReturnCode = head.getChildTextTrim("IBSReturnCode");
    	String IBSReturnMsg = head.getChildTextTrim("IBSReturnMsg");
    	// A header code other than 000000 throws a service exception instead of marking payments,
    	// so the caller gets no response and no payment state changes.
    	if (!"000000".equals(IBSReturnCode)) {
    		throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回了非正常的返回码：%1$s；返回码描述：%2$s","SalaryQueryImpl_5","ebg-aqap-banks-nhb-dc",new Object[0]), IBSReturnCode, IBSReturnMsg));
    	}
    	
    	Element body = root.getChild("Body");
    	String contents = body.getChildTextTrim("Contents");
    	
    	// Contents goes through Packer.unCompress and is then split on newlines, one row per
    	// payment result.
    	String contentMsg = Packer.unCompress(contents);
    	log.info("付款明细信息："+contentMsg);
    	String[] rows = StringUtils.split(contentMsg, "\n");
    	for (int i = 0; i < rows.length; i++) {
    		// Each row needs at least six columns: index 0 is the list number and indexes 4 and 5
    		// the result code and message, so D1,ACC,NAME,100.50,0000,ok marks payment D1 as
    		// SUCCESS; a shorter row throws ArrayIndexOutOfBoundsException.
    		String[] cols = StringUtils.split(rows[i], ",");
    		String listNo = cols[0];     //明细编号
    		String returnCode = cols[4];  //处理结果Code
    		
    		String returnMsg = cols[5];   //处理结果Msg
    		
    		PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, listNo);
        	// Rows whose list number matches no payment in the request are skipped, and payments
        	// that get no row keep the state they already had.
        	if (null != paymentInfo) {
        		// Success here is the four-digit 0000, not the header's 000000; every other code
        		// gives UNKNOWN, never a failed state.
        		if ("0000".equals(returnCode)) {
        			EBGBusinessUtils.setPaymentState(paymentInfo, 
                    		PaymentState.SUCCESS, ResManager.loadKDString("交易成功","SalaryQueryImpl_2","ebg-aqap-banks-nhb-dc",new Object[0]), returnCode, returnMsg);
				}else {
					EBGBusinessUtils.setPaymentState(paymentInfo, 
	                		PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认","SalaryQueryImpl_3","ebg-aqap-banks-nhb-dc",new Object[0]), returnCode, returnMsg);
				}
			}
		}
    	 return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        // 返回开发者的信息
        return "";
    }

    @Override
    public String getBizCode() {
        // 交易简码
        return "B2EAgentResultQry";
    }

    @Override
    public String getBizDesc() {
        // 交易描述
        return ResManager.loadKDString("2.3.9 代收代付交易结果查询（交易码B2EAgentResultQry）","SalaryQueryImpl_4","ebg-aqap-banks-nhb-dc",new Object[0]);
    }
}
