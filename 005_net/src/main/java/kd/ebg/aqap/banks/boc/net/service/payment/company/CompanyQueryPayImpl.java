/*
 * Queries the status of corporate payments sent by CompanyPayImpl using trade b2e0007. Building
 * the request is handed to QueryPayPacker and reading the reply to QueryPayParser, so this class
 * only supplies the endpoint, the batch size of 100 and the trade code.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007.QueryPayPacker;
import kd.ebg.aqap.banks.boc.net.service.payment.query.b2e0007.QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        return 100;
    }

    @Override
    public String getDeveloper() {
        return "sam lee";
    }

    @Override
    public String getBizCode() {
        return "b2e0007";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步付款状态", "CompanyQueryPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        return QueryPayPacker.packQueryPay(request.getPaymentInfos());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // QueryPayParser updates the request's PaymentInfos, and that same list is wrapped in the
        // response.
        QueryPayParser.parseQueryPay(request.getPaymentInfos(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
