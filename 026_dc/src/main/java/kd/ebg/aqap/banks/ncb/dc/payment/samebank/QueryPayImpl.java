/*
 * Connects the single-payment result query to the payment framework under business code 0004.
 * QueryPayPacker builds the request and QueryPayParser applies the reply. The parser updates the
 * PaymentInfo objects in place, and those objects are then wrapped in the response.
 */
package kd.ebg.aqap.banks.ncb.dc.payment.samebank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

/**
 * 行内转账单笔查询
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        // The packer and parser only ever read the first payment, so each query is limited to one.
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return new QueryPayPacker().packQueryPay(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        new QueryPayParser().parseQueryPay(bankPayRequest.getPaymentInfoAsArray(), rspStr);
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        // Matches the code that QueryPayPacker puts in the message head.
        return "0004";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询付款结果", "QueryPayImpl_0", "ebg-aqap-banks-ncb-dc", new Object[0]);
    }
}
