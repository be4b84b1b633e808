/*
 * Follows up an allocation collection sent by IncomePayImpl. The framework packs one payment at a
 * time into the single payment query through PackerUtil, and QueryPayParser reads the bank's reply
 * into the request's payments. Its match checks the allocation sub-type and the same route setting
 * that IncomePayImpl checks, so allocations routed to "Company" are left to CompanyPayQueryImpl.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.income;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.PackerUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 收款结果查询: asks the result of an IncomePayImpl collection with the single payment query
 * (YQ267), keyed by submit date and bank batch sequence.
 */
public class IncomeQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One payment per query, the same batch size as IncomePayImpl.
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        return PackerUtil.getQueryPaymentStr(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        return new QueryPayParser().parseQueryPay(request.getPaymentInfoAsArray(), response);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The sub-type test ignores case. The route test is called on the constant, so an unset
        // route setting also selects this query.
        return "pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType())
                && !"Company".equals(BankBusinessConfig.getAllocationType());
    }

    @Override
    public String getBizCode() {
        return "YQ267";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("收款结果查询", "IncomeQueryPayImpl_0", "ebg-aqap-banks-gzrcb-dc");
    }
}
