/*
 * Queries the bank for the final result of a submitted transfer and writes the outcome into the
 * payments carried by the request. doBiz builds the request XML with QueryPayPacker and posts it
 * over the framework connection. It then hands the reply to QueryPayParser, which sets each
 * payment's state in place, and the returned response wraps those same payment objects.
 */
package kd.ebg.aqap.banks.gyb.dc.payment;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "B2eQueryTransferResult4UTF8";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询转账结果", "QueryPayImpl_0", "ebg-aqap-banks-gyb-dc");
    }

    /**
     * One payment per query, which QueryPayPacker relies on because it reads only the first
     * payment's batch id and submit time.
     */
    @Override
    public int getBatchSize() {
        return 1;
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
            String rqstStr = new QueryPayPacker().packQueryPay(paymentInfos);
            // The path ends with "&" so that the appended parameter forms, for example,
            // "/B2E/Forward.do?SIGDATA=1&userPassword=" followed by the value of the bank
            // parameter userCif.
            String uri = "/B2E/Forward.do?SIGDATA=1&";
            uri += "userPassword=" + RequestContextUtils.getParameter().getBankParameter(
                    "userCif");
            ConnectionFactory connectionFactory = getConnectionFactory();
            connectionFactory.setUri(uri);
            connectionFactory.setHttpHeader("content-type", "text/xml; charset=UTF-8");
            IConnection connection = getConnection(connectionFactory);
            // Streams are taken only after the connection is opened, and the request is fully sent
            // before the input stream is read; try-with-resources closes both streams.
            openConnection(connection);
            try (OutputStream os = getOutputStream(connection)) {
                send(os, rqstStr);
                try (InputStream is = getInputStream(connection)) {
                    String rspStr = recv(is);
                    new QueryPayParser().parseQueryPay(paymentInfos, rspStr);
                }
            }
        } catch (Exception e) {
            // Packing, transport and parsing failures all surface as one service exception, so in
            // those cases the caller gets an exception instead of a response.
            throw EBExceiptionUtil.serviceException(e);
        }
        // The parser has already updated the payment objects, so the response only wraps them.
        return new EBBankPayResponse(request.getPaymentInfos());
    }

}
