/*
 * Sends a capital allocation transfer for one payment and reads its result, with status queries
 * going through PaymentQuery. match selects payments whose sub-business type is
 * pay_for_capital_allocation in any letter case. pack builds the common field map through
 * PackerHelper.packParam, adds dscrpcode, and wraps it with the enterpriseAcctranPay code. parse
 * passes the reply to ParserHelper and returns the same PaymentInfo list.
 */
package kd.ebg.aqap.banks.sdcs.dc.services.payment.allocation;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdcs.dc.services.PackerHelper;
import kd.ebg.aqap.banks.sdcs.dc.services.ParserHelper;
import kd.ebg.aqap.banks.sdcs.dc.services.payment.PaymentQuery;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

public class AllocationPayImpl extends AbstractPayImpl implements IPay {
    /**
     * Batch size 1 is why pack reads only the first PaymentInfo.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return PaymentQuery.class;
    }

    @Override
    public String getDeveloper() {
        return "Robin";
    }

    @Override
    public String getBizCode() {
        return "enterpriseAcctranPay";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("划拨", "AllocationPayImpl_0", "ebg-aqap-banks-sdcs-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {

        return "pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        Map<String, String> param = PackerHelper.packParam(paymentInfo);
        // dscrpcode is whatever DSCRPCODEMAP holds for the payment's useCn; it is put after
        // packParam, so it overrides any value packParam set under that key.
        param.put("dscrpcode", PackerHelper.DSCRPCODEMAP.get(paymentInfo.getUseCn()));
        return PackerHelper.packXML(param, getBizCode());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // Unlike PaymentQuery, the reply string is passed whole, with no prefix stripped here.
        ParserHelper.parserPayResult(request.getPaymentInfos(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

}
