/*
 * Queries the result of a same-bank transfer, one payment per request, at the B2ETrsResultQryV1
 * endpoint. QueryPayPacker builds the request and QueryPayParser reads the reply. The parser sets
 * states directly on the request's PaymentInfo objects, and parse then wraps that same list.
 */
package kd.ebg.aqap.banks.sde.dc.services.payment.inner;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sde.dc.services.payment.QueryPayPacker;
import kd.ebg.aqap.banks.sde.dc.services.payment.QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class InnerQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * A batch size of 1 is needed because QueryPayPacker reads only the first payment.
     */
    public int getBatchSize() {
        return 1;
    }

    public String pack(BankPayRequest request) {
        return QueryPayPacker.pack(request.getPaymentInfos());
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // The parser returns nothing, so the result is the request's own list after the parser has
        // changed its states.
        QueryPayParser.parser(request.getPaymentInfos(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    public String getDeveloper() {
        return "sk";
    }

    public String getBizCode() {
        return "B2ETrsResultQryV1";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("查询付款状态", "InnerQueryPayImpl_0", "ebg-aqap-banks-sde-dc", new Object[0]);
    }

    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("Content-Type", "application/xml");
        StringBuilder sb = new StringBuilder();
        // The URI has the same shape as in InnerPayImpl but uses the query code, for example
        // "/eweb/B2ETrsResultQryV1.do?userPassword=abc&SIGDATA=1".
        sb.append("/eweb/").append("B2ETrsResultQryV1").append(".do?");
        sb.append("userPassword=");
        sb.append(RequestContextUtils.getBankParameterValue("userPassword"));
        sb.append("&SIGDATA=1");
        factory.setUri(sb.toString());
    }
}
