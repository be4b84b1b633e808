/*
 * Queries the state of one DLOUTTRN payment. pack passes the payment list and the business code to
 * QueryPayPackerProxy. parse lets QueryPayParserProxy write the state into the same list, and the
 * response wraps that list.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.company;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.QueryPayPackerProxy;
import kd.ebg.aqap.banks.citic.dc.services.QueryPayParserProxy;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Status query (DLCIDSTT) for a DLOUTTRN payment, by its clientID.
 */
public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One payment per query.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Serves both as the framework's business code and, through pack, as the type sent in the
        // status query; changing it changes the query message.
        return "DLOUTTRN";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对外支付状态查询", "CompanyQueryPayImpl_0", "ebg-aqap-banks-citic-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The type comes from getBizCode, so it is always DLOUTTRN.
        return QueryPayPackerProxy.packQueryPay(paymentInfos, getBizCode());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String res) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // States are set in place on paymentInfos; the proxy's result is not used.
        QueryPayParserProxy.parseQueryPay(paymentInfos, res);
        return new EBBankPayResponse(paymentInfos);
    }
}
