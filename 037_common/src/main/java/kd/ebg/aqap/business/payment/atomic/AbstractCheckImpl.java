package kd.ebg.aqap.business.payment.atomic;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * A bank's checks on a payment before it is sent: rule lists them, doBiz answers those that the
 * payment does not pass (empty when it may go).
 */
public abstract class AbstractCheckImpl implements IBankService<List<Rule>, PaymentInfo, PaymentInfo> {

    public abstract List<Rule> rule(PaymentInfo paymentInfo);

    @Override
    public List<Rule> doBiz(PaymentInfo paymentInfo) {
        // rule must not return null. Failing rules keep their order and passing ones are dropped.
        return rule(paymentInfo).stream().filter(r -> !r.isPass()).collect(Collectors.toList());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
