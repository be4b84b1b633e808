/*
 * Validation hook for a payment that yields one rule. The rule is built from
 * PaymentUtils.LimitedExplanation, applied to the payment's explanation with a limit of 102, and
 * is paired with a localized message saying the summary is too long.
 */
package kd.ebg.aqap.banks.citic.dc.services;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.payment.PaymentUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractCheckImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;

public class CiticCheck extends AbstractCheckImpl {

    @Override
    public List<Rule> rule(PaymentInfo paymentInfo) {
        List<Rule> rules = new ArrayList<>(1);
        boolean r1 = PaymentUtils.LimitedExplanation(paymentInfo.getExplanation(), 102);
        rules.add(new Rule(r1, ResManager.loadKDString("摘要长度过长，请重新输入", "CiticCheck_0", "ebg-aqap-banks-citic-dc", new Object[0])));
        return rules;
    }
}
