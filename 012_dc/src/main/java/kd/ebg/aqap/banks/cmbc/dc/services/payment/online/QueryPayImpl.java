/*
 * Queries the outcome of an online-banking transfer one payment at a time. queryPay passes the
 * request to the inherited doBiz. pack builds a qryXfer message through QueryPayPacker, and parse
 * applies the reply through QueryPayParser. configFactory sets Packer's URL.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.online;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 民生网银查询交易（qryXfer）
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    @Override
    public int getBatchSize() {
        // One payment per query, because both the packer and the parser read only element 0.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "ebg_developer";
    }

    @Override
    public String getBizCode() {
        return "queryPay.online";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("制单转账交易(topXfer)", "QueryPayImpl_4",
                "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Accepts any payment; the online PaymentImpl names this class through defaultQueryClass.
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
        factory.setUri(Packer.getURL());
    }
}
