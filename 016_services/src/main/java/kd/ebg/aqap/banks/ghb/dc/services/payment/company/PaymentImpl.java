/*
 * Sends one payment per request for this bank. pack delegates to PayPacker and parse delegates to
 * PayParser. defaultQueryClass names QueryPayImpl as the class that checks the outcome, and match
 * always returns false.
 */
package kd.ebg.aqap.banks.ghb.dc.services.payment.company;

import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentImpl extends AbstractPayImpl implements IPay {

    public String getDeveloper() {
        return "kingdee";
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    /**
     * One payment per request is required here, because pack reads only index 0 and PayParser
     * reads only the first array element.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    public String pack(BankPayRequest bankPayRequest) {

        String signedXmlData = PayPacker.packPay(bankPayRequest.getPaymentInfos().get(0));

        return signedXmlData;
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String bankResponse) {

        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        PayParser.parsePay(paymentInfos, bankResponse);
        // The states that PayParser set on the array entries are returned through the request's
        // payment list.
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }
    
    @Override
    public boolean match(PaymentInfo paymentInfo){
        return false;
    }
}
