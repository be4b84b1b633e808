/*
 * Queries the result of a batch sent by AgentPaymentImpl. QueryPay_Agent_Packer builds the query
 * for the batch's payments. QueryPay_Agent_Parser then sets their states from the reply, and parse
 * returns the request's payment list wrapped in the response.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.agency;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 兴业银行-代发其他结果查询, by the batch's TRNUID.
 */
public class AgentQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public String getDeveloper() {
        return "ebg_dev";
    }

    @Override
    public String getBizCode() {
        // Same code as AgentPaymentImpl.
        return "ASYNBATCHMRCHAGENTTRNRQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询兴业银行代发其他结果", "AgentQueryPayImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Same URI as the payment service.
        factory.setUri("/online/FOX4Securities");
    }

    /**
     * Matches the submission batch size, so one query covers one batch.
     */
    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public String pack(BankPayRequest request) {
        // The packer gets the batch's payments as an array.
        return new QueryPay_Agent_Packer().packQueryPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // The parser's result is not used; the states it sets on the payments are the outcome.
        new QueryPay_Agent_Parser().parseQueryPay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
