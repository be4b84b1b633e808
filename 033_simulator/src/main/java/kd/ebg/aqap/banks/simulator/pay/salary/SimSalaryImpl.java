/*
 * Simulates batch salary submission for payments of sub-type "pay_for_salary", and getBatchSize
 * reports 10. doBiz first checks every payment and fails the whole request if any payer or payee
 * account begins with "F". Otherwise it passes the whole list to QueryUtil.tx in one call and
 * marks every entry submitted. On failure, the exception message is written to the "fail" field of
 * every entry, so SimQryPaymentImpl, the default query class, reports the whole batch as FAIL.
 * Unlike single payments, there is no "U" unknown case.
 */
package kd.ebg.aqap.banks.simulator.pay.salary;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.simulator.pay.SimQryPaymentImpl;
import kd.ebg.aqap.banks.simulator.utils.QueryUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class SimSalaryImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SimQryPaymentImpl.class;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        try {
            // The loop only validates. The first "F" account found throws at that entry, so no
            // entry in the batch reaches QueryUtil.tx.
            for (PaymentInfo paymentInfo : paymentInfos) {

                if (paymentInfo.getAccNo().startsWith("F")) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("F 失败付款账户,交易失败！", "SimSalaryImpl_0", "ebg-aqap-banks-simulator", new Object[0]));
                }
                if (paymentInfo.getIncomeAccNo().startsWith("F")) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("F 失败收款账户,交易失败！", "SimSalaryImpl_1", "ebg-aqap-banks-simulator", new Object[0]));
                }

            }
            // The list overload of QueryUtil.tx handles the batch in one call, unlike the
            // per-payment overload SimPaymentImpl uses.
            QueryUtil.tx(paymentInfos, request.getHeader());
            // Every entry gets SUBMITED with a localized submission-success text as the fourth
            // argument, where the single-payment path passes empty text.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,"",
            ResManager.loadKDString("提交成功", "SimSalaryImpl_2", "ebg-aqap-banks-simulator", new Object[0]), "");
        } catch (Exception e) {
            // "fail" is written on every entry, not only the offending one, so a later query marks
            // the whole batch FAIL. For example, with three entries where the second has payer
            // "F9", all three get that message.
            PaymentInfoSysFiled.set(paymentInfos, "fail", e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }
        // Placed after the try, so it runs only when submission succeeded, because the catch
        // always rethrows.
        PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String s) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matches only "pay_for_salary", ignoring case, a sub-type that SimPaymentImpl's match
        // does not accept.
        return "pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType());
    }
}
