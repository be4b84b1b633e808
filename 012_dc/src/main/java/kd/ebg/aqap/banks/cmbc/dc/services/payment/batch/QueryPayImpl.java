/*
 * Queries the status of batchXfer payments. queryPay hands the request to the inherited doBiz.
 * pack and parse use this package's QueryPayPacker and QueryPayParser, and configFactory shares
 * the Packer.getURL() endpoint.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 批量付款查询(qryBatchXfer)
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    public EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    public int getBatchSize() {
        // One payment per query request.
        return 1;
    }

    public String getDeveloper() {
        return "demo_dev";
    }

    public String getBizCode() {
        return "queryPay.batch.salary";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("集团公司主动收款交易(EnXfer)", "QueryPayImpl_0", "ebg-aqap-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // match accepts every payment, so this class is reached only when a payment implementation
        // names it.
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
