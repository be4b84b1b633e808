/*
 * Queries the outcome of one CostReimb payment. queryPay hands the request to the inherited doBiz.
 * pack and parse use QueryPayPacker and QueryPayParser from the company package, not the qryXfer
 * classes of the same names in the parent package.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.inner;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.banks.cmbc.dc.services.payment.company.QueryPayPacker;
import kd.ebg.aqap.banks.cmbc.dc.services.payment.company.QueryPayParser;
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
        // One payment per query, matching the single-payment CostReimb request.
        return 1;
    }

    public String getDeveloper() {
        return "dev_user";
    }

    public String getBizCode() {
        // This returns the same localized text and key as the parent package's query class.
        return ResManager.loadKDString("转账交易(Xfer)", "QueryPayImpl_2", "ebg-aqap-banks-cmbc-dc");
    }

    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts every payment. The choice is made when this package's PaymentImpl names this
        // class in defaultQueryClass.
        return true;
    }

    public String pack(BankPayRequest request) {
        return QueryPayPacker.packQueryPay(request.getPaymentInfoAsArray());
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        return QueryPayParser.parseQueryPay(request.getPaymentInfoAsArray(), responseStr);
    }

    public void configFactory(ConnectionFactory factory) {
        // Same address as the CostReimb payment, from Packer.getURL().
        factory.setUri(Packer.getURL());
    }

}
