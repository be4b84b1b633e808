package kd.ebg.aqap.banks.hfb.dc.services.payment.querypay;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.services.login.LoginAccessManager;
import kd.ebg.aqap.banks.hfb.dc.services.payment.QueryPayPacker;
import kd.ebg.aqap.banks.hfb.dc.services.payment.QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * Status of a single payment (same-bank, cross-bank or allocation), asked by its bank detail
 * sequence over the login session, like the payments themselves.
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * The packer asks for the first payment only.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    /**
     * Sent the way the payments send: line breaks and spaces removed, then the GBK declaration.
     */
    @Override
    public String pack(BankPayRequest request) {
        String rqst = QueryPayPacker.packQueryPay(request.getPaymentInfos());
        // Every space is removed, including spaces inside values. Only line breaks and spaces go;
        // tabs stay.
        rqst = rqst.replaceAll("\n", "").replaceAll("\r", "").replaceAll(" ", "");
        // The declaration is added after the stripping, so its own spaces survive.
        return "<?xml version=\"1.0\" encoding=\"GBK\"?>" + rqst;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The token is fetched for every query. A login happens first only when none is cached.
        String token = LoginAccessManager.searchLock().getToken();
        // The token goes into the query string as it is, without URL encoding.
        factory.setUri("/HFYQService/APIReqServlet?dse_sessionId=" + token + "&opName=queryTransferResultOp");
        factory.setHttpHeader("content-type", "text/xml; charset=GBK");
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        // The parser writes the results into the payment infos. The response wraps those same
        // objects.
        QueryPayParser.parseQueryPay(request.getPaymentInfos(), response);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("支付状态查询", "QueryPayImpl_0", "ebg-aqap-banks-hfb-dc");
    }
}
