/*
 * Turns each payment's recorded submission outcome into a final state when payments are queried.
 * For each payment, a non-empty "fail" system field gives FAIL and a non-empty "unknown" field
 * gives UNKNOWN, each using the recorded text as its message. Any other payment goes to
 * QueryUtil.tx with "Query" and is marked SUCCESS. The fields read here are the ones
 * SimPaymentImpl and SimSalaryImpl write when a submission fails or, for single payments, ends
 * unknown.
 */
package kd.ebg.aqap.banks.simulator.pay;

import java.util.List;

import kd.ebg.aqap.banks.simulator.utils.QueryUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

public class SimQryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        for (PaymentInfo paymentInfo : paymentInfos) {
            // 付款时记录的失败或未知结果
            String fail = PaymentInfoSysFiled.get(paymentInfo, "fail");
            String unknown = PaymentInfoSysFiled.get(paymentInfo, "unknown");
            // "fail" is checked first, so a payment carrying both fields is reported as FAIL.
            if (StringUtils.isNotEmpty(fail)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, fail, "", fail);
                continue;
            }
            if (StringUtils.isNotEmpty(unknown)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, unknown, "", unknown);
                continue;
            }
            // Only payments without a recorded failure or unknown outcome reach this call, and its
            // returned pair supplies the payer and payee balances.
            QueryUtil.BalPair pair = QueryUtil.tx(paymentInfo, "Query", request.getHeader());
            // toPlainString avoids exponent notation, so a balance of 1E+3 is stored as "1000".
            // The payer balance goes to "bal" and the payee balance to "payeeBal".
            PaymentInfoSysFiled.set(paymentInfo, "bal", pair.getPayer().toPlainString());
            PaymentInfoSysFiled.set(paymentInfo, "payeeBal", pair.getPayee().toPlainString());
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", "", "");
        }


        // The request's own list is returned, with the states set on its entries.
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


}
