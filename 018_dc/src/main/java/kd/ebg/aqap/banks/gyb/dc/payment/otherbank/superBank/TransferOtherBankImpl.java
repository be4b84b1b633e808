/*
 * Sends one super transfer to the bank and records the bank's acceptance on the payment. doBiz
 * packs the request with TransferOtherBankPacker and posts it over the framework connection to the
 * B2E forward path. TransferOtherBankParser then sets states on the same PaymentInfo array before
 * the response is returned. Batches hold one payment, and results are fetched later through
 * TransferOtherBankQueryImpl.
 */
package kd.ebg.aqap.banks.gyb.dc.payment.otherbank.superBank;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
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
    public EBBankPayResponse doBiz(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        try {
            String rsqt = packPay(paymentInfos);
            // The query string carries the userCif bank parameter as userPassword, and the query
            // impl builds the same URL.
            String url = "/B2E/Forward.do?SIGDATA=1&";
            url += "userPassword=" + RequestContextUtils.getParameter().getBankParameter("userCif");
            ConnectionFactory factory = getConnectionFactory();
            factory.setUri(url);
            factory.setHttpHeader("content-type", "text/xml; charset=UTF-8");

            IConnection conn = getConnection(factory);
            openConnection(conn);
            // The request is written before the response stream is opened, and try-with-resources
            // closes both. The parser writes states into the PaymentInfo objects rather than
            // returning a result.
            try (OutputStream os = getOutputStream(conn)) {
                send(os, rsqt);
                try (InputStream is = getInputStream(conn)) {
                    String rsp = recv(is);
                    new TransferOtherBankParser().parsePay(paymentInfos, rsp);
                }
            }
        } catch (Exception e) {
            // Any failure from packing through parsing, including the packer's multi-payment
            // rejection, is rethrown wrapped as a service exception.
            throw EBExceiptionUtil.serviceException(e);
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    private String packPay(PaymentInfo[] paymentInfos) {
        return new TransferOtherBankPacker().packPay(paymentInfos);
    }

    public String getDeveloper() {
        return "dev_user";
    }

    public String getBizCode() {
        return "B2eSuperTransfer4UTF8";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("超级网银转账", "TransferOtherBankImpl_0", "ebg-aqap-banks-gyb-dc", new Object[0]);
    }

    public String pack(BankPayRequest bankPayRequest) {
        return null;
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String s) {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * One payment per batch, matching the packer's rejection of longer arrays.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return TransferOtherBankQueryImpl.class;
    }

}
