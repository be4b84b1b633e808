/*
 * Queries one transfer's result. pack builds the query with a new QueryPayPacker from the
 * request's payments. parse lets a new QueryPayParser read the reply into those same PaymentInfo
 * objects and returns the request's list.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.company;

import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

/**
 * 转账交易结果查询，建行使用6W0600交易，一次查一笔
 */
public class QueryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * 1 keeps each query message to a single payment.
     */
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "6W0600";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public String pack(BankPayRequest request) {
        return new QueryPayPacker().packQueryPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // Any result is not used; the response wraps the request's own list, so the parser must
        // set states on those objects.
        new QueryPayParser().parseQueryPay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
