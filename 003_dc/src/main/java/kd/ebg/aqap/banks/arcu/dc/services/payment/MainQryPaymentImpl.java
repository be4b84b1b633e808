/*
 * Queries the status of payments already sent to the bank, under the B2ETransResultQry code. pack
 * builds the request from the first payment's bank batch sequence id and request time, and reads
 * nothing else from the request. parse passes every payment of the request, as an array, to the
 * common query parser along with the raw reply. It then returns the request's list wrapped in the
 * response, so any state the parser sets on those objects reaches the caller.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment;

import java.util.List;

import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonQueryPayPacker;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonQueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 农信查询实现(通用)
 */
public class MainQryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only index 0 is read. An empty list fails here with an IndexOutOfBoundsException.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        String bankBatchSeqId = paymentInfo.getBankBatchSeqId();
        Element root = CommonQueryPayPacker.getCommonHeader(bankBatchSeqId, paymentInfo.getRequestTime());
        // The built root element is turned into the request string using the current request
        // context's charset.
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseMsg) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        PaymentInfo[] paymentInfoAsArray = bankPayRequest.getPaymentInfoAsArray();

        // The array and the list both come from the same request, and the response below is built
        // from the list. Results therefore reach the caller only through the PaymentInfo objects
        // the parser works on.
        CommonQueryPayParser.parserPaymentState(paymentInfoAsArray, responseMsg);

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // This is the business code of the status query; each pay class in this document returns
        // this class from defaultQueryClass.
        return "B2ETransResultQry";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
