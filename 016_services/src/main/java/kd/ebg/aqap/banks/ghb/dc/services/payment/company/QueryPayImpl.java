/*
 * Checks the outcome of one previously submitted payment at a time. pack builds the query with
 * QueryPayPacker, and parse lets QueryPayParser set the payment's state.
 */
package kd.ebg.aqap.banks.ghb.dc.services.payment.company;

import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    public int getBatchSize() {
        return 1;
    }

    public String pack(BankPayRequest bankPayRequest) {

        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();

        String signedXmlData = QueryPayPacker.packQueryPay(paymentInfos);

        return signedXmlData;
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String bankResponse) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        QueryPayParser.parseQueryPay(paymentInfos, bankResponse);
        // QueryPayParser leaves its results on the request's PaymentInfo objects; this method
        // returns null rather than a response object.
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
