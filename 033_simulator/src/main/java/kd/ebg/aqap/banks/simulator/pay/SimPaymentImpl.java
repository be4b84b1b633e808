/*
 * Simulates a bank's single-payment submission and picks the outcome from the first letter of the
 * payer and payee account numbers. doBiz takes the first payment in the request. It fails that
 * payment when either account begins with "F" and marks it unknown when either begins with "U".
 * Otherwise it calls QueryUtil.tx with "pay" and marks the payment submitted. Failure and unknown
 * outcomes are also written into the payment's system fields under "fail" and "unknown", and
 * SimQryPaymentImpl, the default query class here, reads them back to report the final state.
 */
package kd.ebg.aqap.banks.simulator.pay;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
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

public class SimPaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SimQryPaymentImpl.class;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Only the first entry is handled. An empty list throws here, before the try block, so
        // that exception escapes without a "fail" field being recorded.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        try {
        // 以 F 开头的账户模拟失败，以 U 开头的账户模拟结果未知
        if (paymentInfo.getAccNo().startsWith("F")) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("存在 F 失败付款账户,交易失败！", "SimPaymentImpl_0", "ebg-aqap-banks-simulator", new Object[0]));
        }
        if (paymentInfo.getIncomeAccNo().startsWith("F")) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("存在 F 失败收款账户,交易失败！", "SimPaymentImpl_1", "ebg-aqap-banks-simulator", new Object[0]));
        }
        if (paymentInfo.getAccNo().startsWith("U") || paymentInfo.getIncomeAccNo().startsWith("U")) {
            // SimQryPaymentImpl later turns this "unknown" field into PaymentState.UNKNOWN. The
            // state set just below applies to the whole list.
            PaymentInfoSysFiled.set(paymentInfo, "unknown", ResManager.loadKDString("U 交易未知", "SimPaymentImpl_2", "ebg-aqap-banks-simulator", new Object[0]));
           EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,"",
                    "", ResManager.loadKDString("U 交易未知", "SimPaymentImpl_2", "ebg-aqap-banks-simulator", new Object[0]));
        } else {
            // The value QueryUtil.tx returns is not used here; any exception it throws is handled
            // by the catch below.
            QueryUtil.tx(paymentInfo, "pay", request.getHeader());
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,"",
                    "", "");
            // Reached only on the submitted branch, after the state has been set.
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos);
        }
        } catch (Exception e) {
            // Records the exception message, including the "F" account messages thrown above, so a
            // later query reports FAIL with that text; the exception is then wrapped and rethrown.
            PaymentInfoSysFiled.set(paymentInfo, "fail", e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }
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
        // The comparison ignores case, so "PAY" also matches. "pay_for_salary" is not accepted
        // here; SimSalaryImpl matches it.
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType()) || "pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType());
    }


}
