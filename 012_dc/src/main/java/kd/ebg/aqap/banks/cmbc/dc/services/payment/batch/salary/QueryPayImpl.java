/*
 * Query service that follows up on batch salary and reimbursement payments; PaymentImpl names it
 * as its default query class. Packing goes to QueryPayPacker, parsing to QueryPayParser, and the
 * request URL comes from Packer.getURL, as for the payment itself.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        // The inherited doBiz drives the pack, send and parse steps through the overrides in this
        // class.
        return doBiz(request);
    }

    @Override
    public int getBatchSize() {
        // Reports a batch size of 1 to the framework for queries.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "queryPay.batch.salary";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("集团公司主动收款交易(EnXfer)",
                "QueryPayImpl_0", "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts every payment; selection has already been made by PaymentImpl.match.
        return true;
    }

    @Override
    public String pack(BankPayRequest request) {
        return QueryPayPacker.packQueryPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return QueryPayParser.parseQueryPay(request.getPaymentInfoAsArray(), responseStr);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        String Uri = Packer.getURL();
        factory.setUri(Uri);
    }
}
