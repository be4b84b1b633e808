/*
 * Asks the bank for the outcome of a super transfer sent by TransferOtherBankImpl. doBiz packs the
 * query with QueryPayPacker using the payment's batch ID and posts it to the same B2E forward path
 * with the userCif parameter. QueryPayParser then writes SUCCESS, FAIL, SUBMITED or UNKNOWN into
 * the given PaymentInfo objects. The returned response wraps the request's payments after parsing.
 */
package kd.ebg.aqap.banks.gyb.dc.payment.otherbank.superBank;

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

public class TransferOtherBankQueryImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        try {
            String rqstStr = packQueryPay(paymentInfos);
            String url = "/B2E/Forward.do?SIGDATA=1&";
            url += "userPassword=" + RequestContextUtils.getParameter().getBankParameter("userCif");
            ConnectionFactory factory = getConnectionFactory();
            factory.setUri(url);
            factory.setHttpHeader("content-type", "text/xml; charset=UTF-8");

            IConnection conn = getConnection(factory);
            openConnection(conn);
            // The request is written before the response stream is opened, and try-with-resources
            // closes both. Any exception is wrapped as a service exception.
            try (OutputStream os = getOutputStream(conn)) {
                send(os, rqstStr);
                try (InputStream is = getInputStream(conn)) {
                    String rspStr = recv(is);
                    new QueryPayParser().parseQueryPay(paymentInfos, rspStr);
                }
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    private String packQueryPay(PaymentInfo[] paymentInfos) {
        return new QueryPayPacker().packQueryPay(paymentInfos);
    }

    /**
     * One payment per query, since the packer reads only element zero's batch ID.
     */
    public int getBatchSize() {
        return 1;
    }

    public String pack(BankPayRequest bankPayRequest) {
        return null;
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String s) {
        return null;
    }

    public String getDeveloper() {
        return null;
    }

    /**
     * Matches the transaction code that QueryPayPacker puts in the request head.
     */
    public String getBizCode() {
        return "B2eQuerySuperTransferResult4UTF8";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("查询超级网银转账结果", "TransferOtherBankQueryImpl_0", "ebg-aqap-banks-gyb-dc", new Object[0]);
    }


}
