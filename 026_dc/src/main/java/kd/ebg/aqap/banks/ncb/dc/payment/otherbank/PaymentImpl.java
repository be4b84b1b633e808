/*
 * Sends one cross-bank payment per request through the framework's AbstractPayImpl. The request
 * goes to Constant.URL, pack builds the XML with PayPacker, and parse lets PayParser set the
 * payment's state. Status follow-up uses the same-bank QueryPayImpl.
 */
package kd.ebg.aqap.banks.ncb.dc.payment.otherbank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ncb.dc.helper.Constant;
import kd.ebg.aqap.banks.ncb.dc.payment.samebank.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class PaymentImpl
        extends AbstractPayImpl
        implements IPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Constant.URL);
    }

    @Override
    public int getBatchSize() {
        // Kept at 1 because PayPacker throws when given more than one payment.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return Constant.PAYOTHERBANK;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts every payment; PretreatmentImpl does the routing to this class, based on the
        // same-bank flag.
        return true;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账", "PaymentImpl_0", "ebg-aqap-banks-ncb-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return new PayPacker().packPay(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        // PayParser returns nothing and records the result through
        // EBGBusinessUtils.setPaymentState on the array's payment. The response then wraps
        // bankPayRequest.getPaymentInfos().
        new PayParser().parsePay(bankPayRequest.getPaymentInfoAsArray(), rspStr);
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }


}
