/*
 * Queries the status of remittances sent by FCurrencyPayImpl through the bank's b2e0007
 * transaction, using the same servlet path. Packing and parsing are handed to the shared
 * QueryPayPacker and QueryPayParser, and the payments passed to the parser are then wrapped in the
 * response.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007.QueryPayPacker;
import kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007.QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 外币汇款查询
 */
public class FCurrencyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

	@Override
	public void configFactory(ConnectionFactory factory) {
		factory.setUri("/B2EC/E2BServlet");
	}

	@Override
	public int getBatchSize() {
		// One payment per query request.
		return 1;
	}

	@Override
	public String getDeveloper() {
		return "jane doe";
	}

	@Override
	public String getBizCode() {
		return "b2e0007";
	}

	@Override
	public String getBizDesc() {
		return ResManager.loadKDString("同步付款", "FCurrencyQueryPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
	}

	@Override
	public String pack(BankPayRequest request) {
		return QueryPayPacker.packQueryPay(request.getPaymentInfos());
	}

	@Override
	public EBBankPayResponse parse(BankPayRequest request, String bankReturnString) {
		// The parser's return value is not used. The response wraps the same payment list that was
		// passed to it.
		QueryPayParser.parseQueryPay(request.getPaymentInfos(), bankReturnString);
		return new EBBankPayResponse(request.getPaymentInfos());
	}
}
