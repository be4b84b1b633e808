/*
 * Sends a single collection under B2EGroupSingleUp. It is built and read the same way as
 * AllocPaymentImpl, but with its own code and batch size. pack passes the first payment and its
 * bank batch sequence id to the common body builder. parse gives the same first payment and the
 * raw reply to the common parser, then returns the whole request list. Status checks go through
 * MainQryPaymentImpl.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.collection;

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
 * 农信代收
 */
public class CollectPaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // Reports a batch size of 1, against 0 in AllocPaymentImpl, whose pack and parse are
        // otherwise the same apart from the code.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return MainQryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        // The transaction code passed here matches the one getBizCode returns. Payments after the
        // first are not packed.
        Element root = CommonPacker.getCommonBody("B2EGroupSingleUp", paymentInfo.getBankBatchSeqId(), paymentInfo);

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
        return "B2EGroupSingleUp";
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
