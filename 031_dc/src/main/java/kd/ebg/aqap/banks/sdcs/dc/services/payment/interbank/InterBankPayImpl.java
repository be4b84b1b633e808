/*
 * Sends a single cross-bank transfer and reads its result, with status follow-up through
 * PaymentQuery. match takes payments whose sub-business type is exactly pay and which is2SameBank
 * reports as not same-bank. pack copies payer, payee, amount, currency, purpose and order flow
 * number from the first PaymentInfo into a map and wraps it with the otherAccPay code. parse hands
 * the raw reply to ParserHelper and returns the same list.
 */
package kd.ebg.aqap.banks.sdcs.dc.services.payment.interbank;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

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

public class InterBankPayImpl extends AbstractPayImpl implements IPay {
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
        return "otherAccPay";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账", "InterBankPayImpl_0", "ebg-aqap-banks-sdcs-dc");
    }

    /**
     * Objects.equals keeps a null sub-business type from throwing; it simply does not match, and
     * the comparison is case-sensitive.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return Objects.equals(paymentInfo.getSubBizType(), "pay") && !paymentInfo.is2SameBank();
    }

    @Override
    public String pack(BankPayRequest request) {

        PaymentInfo payInfo = request.getPaymentInfos().get(0);

        Map<String, String> map = new HashMap<>(16);
        map.put("payAccount", payInfo.getAccNo());
        map.put("payAccountName", payInfo.getAccName());
        map.put("recAccount", payInfo.getIncomeAccNo());
        map.put("recAccountName", payInfo.getIncomeAccName());
        // The payee bank is sent both as its CNAPS code and as its name.
        map.put("recAccountOpenBank", payInfo.getIncomeCnaps());
        map.put("recAccountOpenBankName", payInfo.getIncomeBankName());

        map.put("payAmount", payInfo.getAmount().toString());
        // remRoute is chosen by amount at 50000, inclusive: 50000.00 gives 5 and 49999.99 gives 7.
        map.put("remRoute", payInfo.getAmount().compareTo(new BigDecimal(50000)) >= 0 ? "5" : "7");
        map.put("currencyType", payInfo.getCurrency());
        map.put("payUse", payInfo.getExplanation());
        // The order flow number is the payment's detail sequence ID, not the batch ID.
        map.put("orderFlowNo", payInfo.getBankDetailSeqId());
        // The timestamp is taken at pack time, so packing the same payment twice gives two
        // different trsDateTime values.
        map.put("trsDateTime", PackerHelper.formatDateTime(LocalDateTime.now()));
        return PackerHelper.packXML(map,getBizCode());

    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // The whole reply goes to ParserHelper without the 56-character strip that PaymentQuery
        // applies.
        ParserHelper.parserPayResult(request.getPaymentInfos(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

}
