/*
 * Queries the result of a single company transfer. It matches every payment offered and sends one
 * per request to the address from Packer.getURL. QueryPayPacker builds the request and
 * QueryPayParser reads the reply.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.company;

import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    public QueryPayImpl() {
    }

    public EBBankPayResponse queryPay(BankPayRequest request) {
        // Runs through the inherited doBiz flow of AbstractQueryPayImpl.
        return this.doBiz(request);
    }

    public int getBatchSize() {
        return 1;
    }

    public String getDeveloper() {
        return "dev_user";
    }

    public String getBizCode() {
        return "queryPay.company";
    }

    public String getBizDesc() {
        return "";
    }

    /**
     * Matches unconditionally; PaymentImpl names this class as its default query class.
     */
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }

    public String pack(BankPayRequest request) {
        return QueryPayPacker.packQueryPay(request.getPaymentInfoAsArray());
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return QueryPayParser.parseQueryPay(request.getPaymentInfoAsArray(), responseStr);
    }

    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Packer.getURL());
    }
}
