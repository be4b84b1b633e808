/*
 * Queries the outcome of individual payments under business code b2e0007, using the same servlet
 * path and batch size of 500 as IndividualPayImpl. Packing is delegated to QueryPayPacker. parse
 * passes the request's payments and the raw response to QueryPayParser, then wraps that same
 * payment list in the response. Any result the response carries therefore comes from the parser's
 * work on those payment objects.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007.QueryPayPacker;
import kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007.QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class IndividualQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public String getDeveloper() {
        return "sam wu";
    }

    @Override
    public String getBizCode() {
        return "b2e0007";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步付款",
                "IndividualQueryPayImpl_0", "ebg-aqap-banks-boc-net");
    }

    @Override
    public String pack(BankPayRequest request) {
        // No login access is locked and no token is read here, unlike IndividualPayImpl.pack; the
        // packer receives only the payment list.
        return QueryPayPacker.packQueryPay(request.getPaymentInfos());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        QueryPayParser.parseQueryPay(request.getPaymentInfos(), responseStr);
        // The response is built from request.getPaymentInfos() again, not from anything returned
        // by the parser.
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
