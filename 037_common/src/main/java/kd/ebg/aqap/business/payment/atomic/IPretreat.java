package kd.ebg.aqap.business.payment.atomic;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * 付款预处理: picks, per payment, the pay and query services and the package key that groups
 * payments sent together.
 */
public interface IPretreat extends IBankService<EBBankPayResponse, BankPayRequest, PaymentInfo> {

    /**
     * Writes the chosen implementation names and package key onto the payment.
     */
    void appendData(PaymentInfo paymentInfo);

    BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo);

    /**
     * Name of the method that calls this, used as a trace node of the routing.
     */
    default String getMethodName() {
        // Index 2 skips getStackTrace and this method and lands on the caller. Calling it through
        // another helper shifts the frame, so the wrong name is traced.
        return Thread.currentThread().getStackTrace()[2].getMethodName();
    }

    /**
     * A payment property's name in the user's language, for the routing trace: "subBizType="
     * gives "业务子类型="; a property with no known name comes back as given.
     */
    default String getPaymentPropertyTranslate(String property) {
        // Only a leading "subBizType" is translated and the rest is kept, so "subBizType=pay"
        // gives "业务子类型=pay". A null property fails.
        if (property.startsWith("subBizType")) {
            return ResManager.loadKDString("业务子类型", "IPretreat_0", "ebg-aqap-business")
                    + property.substring("subBizType".length());
        }
        return property;
    }
}
