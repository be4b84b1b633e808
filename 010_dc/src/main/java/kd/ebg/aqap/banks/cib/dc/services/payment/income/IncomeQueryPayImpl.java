/*
 * Checks the outcome of earlier collection requests. Batches use the same size of 200 as
 * IncomePaymentImpl. Only transaction ids are sent, and the reply goes through the same status
 * mapping as the collection itself.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.income;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

/**
 * 兴业银行-托收结果查询
 *
 */
public class IncomeQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public String getDeveloper() {
        return "ebg_dev";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询支付结果",
                "IncomeQueryPayImpl_0",
                "ebg-aqap-banks-cib-dc",
                new Object[0]);
    }

    /**
     * One GATHERTRNRQ per payment by its TRNUID; the reply is read as the collection's reply.
     */
    @Override
    public String pack(BankPayRequest request) {
        return new QueryPayPacker().packQueryPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // Payments with no matching entry in the reply keep whatever state they had before this
        // call.
        new QueryPayParser().parseQueryPay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
