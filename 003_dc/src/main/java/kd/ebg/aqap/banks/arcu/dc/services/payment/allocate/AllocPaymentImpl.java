/*
 * Sends a single allocation payment under the B2EGroupSingleDown code, and points later status
 * checks at MainQryPaymentImpl. pack builds the whole message with the common body builder, from
 * the first payment and its bank batch sequence id. parse gives that same first payment and the
 * raw reply to the common parser, then returns the full request list in the response. Payments
 * after the first are neither packed nor parsed.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.allocate;

import java.util.List;

import kd.ebg.aqap.banks.arcu.dc.services.payment.MainQryPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonPacker;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 农信分发接口
 */
public class AllocPaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments sent through this class are checked later by the shared B2ETransResultQry
        // query.
        return MainQryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        // The transaction code passed here matches the one getBizCode returns, so the code in the
        // message and the code this class reports stay the same.
        Element root = CommonPacker.getCommonBody("B2EGroupSingleDown", paymentInfo.getBankBatchSeqId(), paymentInfo);

        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseMsg) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo p = paymentInfos.get(0);

        // Only the first payment is passed to the parser; any further payments in the request are
        // not given to it.
        CommonParser.parserCommonInfo(p, responseMsg);

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EGroupSingleDown";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment info, whatever it contains.
        return false;
    }
}
