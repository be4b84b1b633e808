/*
 * Queries the results of salary batch payments: pack hands the request's payments to
 * QueryPayPacker, and parse gives the reply and the same payments to QueryPayParser, then wraps
 * the request's payment list as the response.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Results of a salary batch (200201), by the batch's request number and submit date.
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // At most 100 payments go into one result query.
        return 100;
    }

    @Override
    public String pack(BankPayRequest request) {
        return new QueryPayPacker().packQueryPay(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        new QueryPayParser().parseQueryPay(request.getPaymentInfoAsArray(), response);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Only payments whose sub-business type is pay_for_salary, in any letter case, are queried
        // here.
        return "pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String getBizCode() {
        return "200201";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资结果查询", "QueryPayImpl_1", "ebg-aqap-banks-jshb-dc");
    }
}
