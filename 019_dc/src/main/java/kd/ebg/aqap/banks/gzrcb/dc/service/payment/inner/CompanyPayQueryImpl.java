/*
 * Confirms single corporate payments from both CompanyPayImpl classes with one query. Each payment
 * is packed alone by PackerUtil.getQueryPaymentStr, and QueryPayParser reads the reply into the
 * request's payments.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.inner;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.PackerUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 单笔请求结果查询 (YQ267): the result of a single corporate payment, same-bank (YQ265) or
 * cross-bank (YQ266), keyed by submit date and bank batch sequence.
 */
public class CompanyPayQueryImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One payment per query, the same batch size as the payments it confirms.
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
        // Reuses the payment routing test without the same-bank check. Same-bank and cross-bank
        // corporate payments, and allocations routed to "Company", all come here.
        return CompanyPayImpl.isCorporatePay(paymentInfo);
    }

    @Override
    public String getBizCode() {
        return "YQ267";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("单笔请求结果查询", "CompanyPayQueryImpl_0", "ebg-aqap-banks-gzrcb-dc");
    }
}
