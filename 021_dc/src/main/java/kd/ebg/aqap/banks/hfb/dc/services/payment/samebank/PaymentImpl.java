/*
 * Sends one same-bank, non-transfer payment to the bank over HTTP. It takes a login token, packs
 * and signs the request with PayPacker, and posts it to the APIReqServlet endpoint with the token
 * as session id. It then hands the raw reply to PayParser, which updates the same PaymentInfo
 * objects returned in the response. A batch size of 1 matches PayPacker's refusal of multi-payment
 * lists.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment.samebank;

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
    private EBGLogger log = EBGLogger.getInstance().getLogger(this.getClass());

    /**
     * Keeps the framework to one payment per request, since PayPacker throws for larger lists.
     */
    public int getBatchSize() {
        return 1;
    }

    /**
     * Payment status is later checked through QueryPayImpl.
     */
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    public EBBankPayResponse pay(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // The token from this login access is placed in the URI as dse_sessionId.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            log.info("前置机交互流程开始");
            String rsqt = PayPacker.packPay(paymentInfos);
            // Removes line breaks and every space from the serialized XML. Spaces inside field
            // values, such as an account name, are removed too.
            rsqt = rsqt.replaceAll("\n", "");
            rsqt = rsqt.replaceAll("\r", "");
            rsqt = rsqt.replaceAll(" ", "");
            // The declaration is prepended here because PayPacker leaves it out.
            rsqt = "<?xml version=\"1.0\" encoding=\"GBK\"?>" + rsqt;
            log.info("封装数据完成");
            ConnectionFactory factory = getConnectionFactory();
            factory.setUri("/HFYQService/APIReqServlet?dse_sessionId=" + token + "&opName=submitStepPayOp");
            factory.setHttpHeader("content-type", "text/xml; charset=GBK");
            log.info("创建连接工厂完成");
            IConnection conn = getConnection(factory);
            log.info("构造连接完成");
            // Errors up to this point, including packing and signing errors, reach the outer catch
            // and are rethrown as a service exception.
            openConnection(conn);
            log.info("打开连接完成");
            try (OutputStream os = getOutputStream(conn)) {
                send(os, rsqt);
                log.info("发送数据完成");
                try (InputStream is = getInputStream(conn)) {
                    log.info("获取输入流完成");
                    String rsp = recv(is);
                    log.info("接收数据完成");
                    // Results are written into paymentInfos, which the method then returns.
                    PayParser.parsePay(paymentInfos, rsp);
                }
            } catch (Throwable t) {
                // Anything thrown after the connection is opened, including send, receive or parse
                // failures, is recorded in the context instead of being thrown. The method then
                // still returns a response built from paymentInfos.
                EBContext.getContext().setThrowableAfterSend(t);
            } finally {
                log.info("解析完成，前置机交互流程结束");
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    public String pack(BankPayRequest bankPayRequest) {
        return null;
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return ResManager.loadKDString("对公支付", "PaymentImpl_1",
                "ebg-aqap-banks-hfb-dc");
    }

    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Handles a payment only when it is not a transfer and its payee is at the same bank.
        return !UseConvertor.isTransfer(paymentInfo)
                && paymentInfo.is2SameBank();
    }
}
