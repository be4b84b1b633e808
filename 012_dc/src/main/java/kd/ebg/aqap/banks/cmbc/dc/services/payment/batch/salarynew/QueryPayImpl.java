/*
 * Status query for batches sent through batchCostReimbNew. pack builds the qryBatchCostReimbNew
 * message with QueryPayPacker, and parse passes the payment list and the reply string to
 * QueryPayParser.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salarynew;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

	public String getDeveloper() {
		return null;
	}

	public String getBizCode() {
		return "qryBatchCostReimbNew";
	}

	public String getBizDesc() {
		return ResManager.loadKDString("批量费用报销、代发工资查询", "QueryPayImpl_1", "ebg-aqap-banks-cmbc-dc", new Object[0]);
	}

	@Override
	public boolean match(PaymentInfo paymentInfo) {
		return true;
	}

	public int getBatchSize() {
		return 1000;
	}

	public String pack(BankPayRequest request) {
		return QueryPayPacker.packQueryPay(request.getPaymentInfos());
	}

	public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
		return QueryPayParser.parseQueryPay(request.getPaymentInfos(), responseStr);
	}
}
