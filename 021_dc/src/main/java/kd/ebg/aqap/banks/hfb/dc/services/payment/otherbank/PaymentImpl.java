/*
 * Sends one payment to an account at another bank and parses the reply. pay reads a session token
 * and has the otherbank PayPacker build the request. It strips line breaks and spaces, prefixes a
 * GBK declaration and posts the message to outInCityPayOp through the inherited connection
 * helpers. PayParser.parsePay then receives the reply together with the payment list. match routes
 * payments that are neither transfers nor same-bank here, one per request, and QueryPayImpl serves
 * as the follow-up query.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment.otherbank;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.services.login.LoginAccess;
import kd.ebg.aqap.banks.hfb.dc.services.login.LoginAccessManager;
import kd.ebg.aqap.banks.hfb.dc.services.payment.PayParser;
import kd.ebg.aqap.banks.hfb.dc.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;

public class PaymentImpl extends AbstractPayImpl implements IPay {

    public EBBankPayResponse pay(BankPayRequest request) {
        EBGLogger log = EBGLogger.getInstance().getLogger(this.getClass());
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        //获取令牌
        LoginAccess la = LoginAccessManager.searchLock();

        try {
            String token = la.getToken();

            log.info("前置机交互流程开始");

            String rsqt = PayPacker.packPay(paymentInfos); //实际的支付报文
            // Newlines, carriage returns and every space are stripped from the whole message,
            // including spaces inside values. The declaration is added afterwards because the
            // packer omits it.
            rsqt = rsqt.replaceAll("\n", "");
            rsqt = rsqt.replaceAll("\r", "");
            rsqt = rsqt.replaceAll(" ", "");
            rsqt = "<?xml version=\"1.0\" encoding=\"GBK\"?>" + rsqt;
            log.info("封装数据完成");

            ConnectionFactory factory = this.getConnectionFactory();

            // Unlike the allocation path, there is a single operation here, with the login token
            // placed in dse_sessionId.
            factory.setUri("/HFYQService/APIReqServlet?dse_sessionId=" + token + "&opName=outInCityPayOp");
            factory.setHttpHeader("content-type", "text/xml; charset=GBK");

            log.info("创建连接工厂完成");

            IConnection conn = getConnection(factory);

            log.info("构造连接完成");

            openConnection(conn);

            log.info("打开连接完成");

            log.info("获取输出流完成");

            // From obtaining the output stream onward, errors are stored with
            // setThrowableAfterSend and not rethrown, so the caller still gets a response over the
            // list. Earlier failures, in token lookup, packing or opening the connection, are
            // wrapped by the outer catch.
            try (OutputStream os = getOutputStream(conn)) {
                send(os, rsqt);

                log.info("发送数据完成");

                // Both streams are closed only by try-with-resources, so the output stream stays
                // open while the reply is read.
                try (InputStream is = getInputStream(conn)) {
                    log.info("获取输入流完成");
                    String rsp = recv(is); //返回报文字符串

                    log.info("接收数据完成");

                    log.info("关闭输入流完成");

                    PayParser.parsePay(paymentInfos, rsp);
                }

            } catch (Throwable t) { // 交互异常
                EBContext.getContext().setThrowableAfterSend(t);
            } finally {
                log.info("解析完成，前置机交互流程结束");
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }

        return new EBBankPayResponse(paymentInfos);

    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return ResManager.loadKDString("对公支付", "PaymentImpl_1", "ebg-aqap-banks-hfb-dc");
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matches any payment that is not a transfer and whose payee is not at the same bank,
        // whatever its sub-type.
        return !UseConvertor.isTransfer(paymentInfo) && !paymentInfo.is2SameBank();
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    /**
     * pay builds and parses the message itself, so these framework hooks return null.
     */
    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String s) {
        return null;
    }


}
