/*
 * Status query paired with PaymentImpl as its default query class, one payment per request. pack
 * builds the request through QueryPayPacker and parse reads the reply through QueryPayParser, then
 * wraps the request's payments in the response.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

/**
 * 查询交易结果，建行使用6W1503交易
 */
public class QueryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {

    public int getBatchSize() {
        return 1;
    }


    @Override
    public String getDeveloper() {
        return "dev_user ";
    }

    @Override
    public String getBizCode() {
        // This code and the description below are reported values only, while the request itself
        // is built by the 6W1503 packer.
        return "6W0500";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步: 查询交易结果(同步:转帐交易结果查询(6W0500和6W0600交易)",
                "QueryPaymentImpl_0", "ebg-aqap-banks-ccb-dc");
    }

    /**
     * 建行此处用6W1503实现
     */
    @Override
    public String pack(BankPayRequest request) {
        return new QueryPayPacker().packQueryPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, final String responseStr) {
        new QueryPayParser().parseQueryPay(request.getPaymentInfoAsArray(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }


}
