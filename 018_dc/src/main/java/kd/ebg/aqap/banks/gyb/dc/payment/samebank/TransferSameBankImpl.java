/*
 * Sends one same-bank transfer over HTTP. doBiz has TransferSameBankPacker build the XML request
 * and posts it to a forward URI through the connection factory. It then reads the reply and hands
 * it to TransferSameBankParser, which sets success or failure state on the payment array and
 * returns nothing. The returned response is built from the request's payment list. A batch size of
 * one matches the packer's single-payment limit, and status follow-ups go through QueryPayImpl.
 */
package kd.ebg.aqap.banks.gyb.dc.payment.samebank;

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

/**
 * 行内转账
 */
public class TransferSameBankImpl extends AbstractPayImpl implements IPay {

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        // This array is both packed and later updated by the parser; with a batch size of one it
        // normally holds a single payment.
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        try {
            // 打包
            String rsqt = packPay(paymentInfos);
            // 连接
            String s = "/B2E/Forward.do?SIGDATA=1&";
            // The URI already ends with "&", so this appends a userPassword parameter whose value
            // is taken from the bank parameter userCif.
            s += "userPassword=" + RequestContextUtils.getParameter().getBankParameter("userCif");
            ConnectionFactory factory = getConnectionFactory();
            factory.setUri(s);
            // Declares UTF-8 XML, in line with the UTF8 suffix of the business code returned by
            // getBizCode.
            factory.setHttpHeader("content-type", "text/xml; charset=UTF-8");
            IConnection conn = getConnection(factory);
            // The connection is opened before either stream is taken, and the request is fully
            // written before the input stream is read.
            openConnection(conn);
            // 发送
            try (OutputStream os = getOutputStream(conn)) {
                send(os, rsqt);
                // 接收结果，输出
                try (InputStream is = getInputStream(conn)) {
                    String rsp = recv(is);
                    // The parser writes payment state into paymentInfos; the response below does
                    // not use any parser return value.
                    new TransferSameBankParser().parsePay(paymentInfos, rsp);
                }
            }
        } catch (Exception e) {
            // Failures from packing, sending or parsing, including the packer's multi-payment
            // rejection, all surface as one service exception.
            throw EBExceiptionUtil.serviceException(e);
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    private String packPay(PaymentInfo[] paymentInfos) {
        String rsqt = new TransferSameBankPacker().packPay(paymentInfos);
        return rsqt;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "B2eTransferInBank4UTF8";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("行内转账", "TransferSameBankImpl_0", "ebg-aqap-banks-gyb-dc", new Object[0]);
    }

    @Override
    public int getBatchSize() {
        // One payment per call, which keeps requests within the packer's rule of rejecting more
        // than one payment.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Later status checks for transfers sent here are made by QueryPayImpl.
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankRequest) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankRequest, String response) {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

}
