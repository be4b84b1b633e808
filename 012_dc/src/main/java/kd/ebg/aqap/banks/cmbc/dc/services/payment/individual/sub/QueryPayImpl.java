/*
 * Syncs the status of payments sent through the individual/sub route. It reuses QueryPayPacker and
 * QueryPayParser from the payment.company package, one payment per request, sent to the same URL
 * from Packer.getURL. Because match always returns true, the class imposes no condition of its own
 * on which payment it serves.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.individual.sub;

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

    @Override
    public EBBankPayResponse queryPay(BankPayRequest bankPayRequest) {
        // Runs the inherited doBiz from AbstractQueryPayImpl with the request unchanged.
        return this.doBiz(bankPayRequest);
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "dev_one";
    }

    @Override
    public String getBizCode() {
        // Unlike the payment classes, the business code here is a localized text loaded through
        // ResManager, not a fixed identifier.
        return ResManager.loadKDString("转账交易(Xfer)", "QueryPayImpl_2", "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts every payment without inspecting it.
        return true;
    }

    //同步转账

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // These packer and parser classes are imported from payment.company, not from the link
        // package's classes of the same name.
        return QueryPayPacker.packQueryPay(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        return QueryPayParser.parseQueryPay(bankPayRequest.getPaymentInfoAsArray(), responseStr);
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        connectionFactory.setUri(Packer.getURL());
    }
}
