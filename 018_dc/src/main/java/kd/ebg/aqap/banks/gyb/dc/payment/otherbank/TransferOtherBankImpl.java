/*
 * Submits one inter-bank transfer to the bank and records whether the bank accepted it.
 * PretreatmentImpl routes payments that are not same-bank and exceed 50000 to this class. doBiz
 * packs the request with TransferOtherBankPacker, posts it, and lets TransferOtherBankParser set
 * the payment state in place. Acceptance only marks a payment submitted, and QueryPayImpl is
 * declared as the default query class for its result.
 */
package kd.ebg.aqap.banks.gyb.dc.payment.otherbank;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gyb.dc.payment.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public class TransferOtherBankImpl extends AbstractPayImpl implements IPay {

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "B2eTransferOutBank4UTF8";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账", "TransferOtherBankImpl_1", "ebg-aqap-banks-gyb-dc");
    }

    /**
     * One payment per request, matching TransferOtherBankPacker, which refuses more than one.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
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
    public EBBankPayResponse doBiz(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        try {
            String rsqt = packPay(paymentInfos);
            // Uses the same forwarding path and userCif-derived parameter as QueryPayImpl, and the
            // trailing "&" joins that parameter onto the query string.
            String url = "/B2E/Forward.do?SIGDATA=1&";
            url += "userPassword=" + RequestContextUtils.getParameter().getBankParameter(
                    "userCif");
            ConnectionFactory connectionFactory = getConnectionFactory();
            connectionFactory.setUri(url);
            connectionFactory.setHttpHeader("content-type", "text/xml; charset=UTF-8");
            IConnection connection = getConnection(connectionFactory);
            // The connection must be opened before streams are taken, and the request is fully
            // written before the reply is read; try-with-resources closes both streams.
            openConnection(connection);
            try (OutputStream os = getOutputStream(connection)) {
                send(os, rsqt);
                try (InputStream is = getInputStream(connection)) {
                    String rsp = recv(is);
                    new TransferOtherBankParser().parsePay(paymentInfos, rsp);
                }
            }
        } catch (Exception e) {
            // Packing, transport and parse failures are all rethrown as a service exception, so
            // the caller gets no response object in those cases.
            throw EBExceiptionUtil.serviceException(e);
        }
        // The parser has already updated the payment objects in place, so the response only wraps
        // them.
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    private String packPay(PaymentInfo[] paymentInfos) {
        return new TransferOtherBankPacker().packPay(paymentInfos);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

}
