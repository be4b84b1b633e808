/*
 * Queries the status of EnXfer payments. queryPay hands the request to the inherited doBiz. pack
 * and parse reuse QueryPayPacker and QueryPayParser from the company payment package, and
 * configFactory uses the same Packer.getURL() endpoint as the payment.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.allocation.transup;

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

//集团公司主动收款交易(EnXfer)
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    public EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    /**
     * Each status query covers one payment, matching the one-payment EnXfer submit.
     */
    public int getBatchSize() {
        return 1;
    }

    public String getDeveloper() {
        return "demo_dev";
    }

    public String getBizCode() {
        return ResManager.loadKDString("集团公司主动收款交易(EnXfer)", "QueryPayImpl_0", "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    public String getBizDesc() {
        return "queryPay.allocation.transup";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // match accepts every payment, so which payments reach this query depends on the caller
        // choosing this class.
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
