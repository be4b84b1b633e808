/*
 * Queries the outcome of one earlier Xfer transfer. queryPay hands the request to the inherited
 * doBiz. pack builds the qryXfer message through QueryPayPacker, and parse reads the reply through
 * QueryPayParser.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    public EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    public int getBatchSize() {
        // One payment per query, since the packer and the parser read only the first payment.
        return 1;
    }

    public String getDeveloper() {
        return "dev_user";
    }

    public String getBizCode() {
        return ResManager.loadKDString("转账交易(Xfer)", "QueryPayImpl_2", "ebg-aqap-banks-cmbc-dc");
    }

    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts every payment. The choice is made when PaymentImpl names this class in
        // defaultQueryClass.
        return true;
    }

    public String pack(BankPayRequest request) {
        return QueryPayPacker.packQueryPay(request.getPaymentInfoAsArray());
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return QueryPayParser.parseQueryPay(request.getPaymentInfoAsArray(), responseStr);
    }

    public void configFactory(ConnectionFactory factory) {
        // Same address as the payment itself, from Packer.getURL().
        factory.setUri(Packer.getURL());
    }

}
