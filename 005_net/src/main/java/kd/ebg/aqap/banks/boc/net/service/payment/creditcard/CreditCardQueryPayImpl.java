/*
 * Queries the status of credit-card payments with transaction b2e0007, one payment per request.
 * Packing and parsing are delegated to the shared QueryPayPacker and QueryPayParser, which work on
 * the request's PaymentInfo list. parse then wraps that same list in the response.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.creditcard;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007.QueryPayPacker;
import kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007.QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class CreditCardQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Uses the same servlet path as the b2e0076 payment request.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        // Allows one payment per query, matching the single-payment send in CreditCardPayImpl.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "b2e0007";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步付款","CreditCardQueryPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        return QueryPayPacker.packQueryPay(request.getPaymentInfos());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        QueryPayParser.parseQueryPay(request.getPaymentInfos(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
