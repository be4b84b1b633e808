/*
 * Real-time variant of the individual payment. It inherits parse, so submission handling is
 * unchanged, but it packs with PayPacker.pay330002 under code 330002 and hands results to
 * IndividualQueryPayInTimeImpl.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;

public class IndividualPayInTimeImpl extends IndividualPayImpl {

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return IndividualQueryPayInTimeImpl.class;
    }

    @Override
    public String getBizCode() {
        return "330002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发/对私支付 实时", "IndividualPayInTimeImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo info) {
        // Always false, so this class never claims a payment through match.
        return false;
    }

    @Override
    public String pack(BankPayRequest request) {
        // Unlike the parent's pack, errors raised while packing are neither caught nor logged
        // here.
        return PayPacker.pay330002(request.getPaymentInfoAsArray());
    }
}
