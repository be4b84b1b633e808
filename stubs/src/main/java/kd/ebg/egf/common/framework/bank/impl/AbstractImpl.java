/* Stand-in for the gateway framework library (kd.ebg.egf): the send/receive template the bank services build on.
   The connection goes to the current bank login's front machine; subclasses adjust it through the hooks.
   Each request leaves a record of the current request context's login (see BankReqRecordRepository); the message
   sent and the reply are logged under the bussiness_bank tag (see MDCUtil). */
package kd.ebg.egf.common.framework.bank.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBExceptionEnum;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.repository.monitor.BankReqRecordRepository;

import org.slf4j.MDC;

public class AbstractImpl implements IBankServiceDesc {
    /**
     * Stages of a bank exchange, kept in the request context's process flag so a failure tells how far it got.
     */
    public static final String PROCESS_PACK = EBExceptionEnum.PACK_EXCEPTION.getId();
    public static final String PROCESS_CONNECTION = EBExceptionEnum.CONNECTION_EXCEPTION.getId();
    public static final String PROCESS_CONNECTED = EBExceptionEnum.CONNECTED_EXCEPTION.getId();
    public static final String PROCESS_PARSE = EBExceptionEnum.PARSE_EXCEPTION.getId();
    public static final String LOGIN_PROCESS_PACK = "login_" + PROCESS_PACK;
    public static final String LOGIN_PROCESS_CONNECTION = "login_" + PROCESS_CONNECTION;
    public static final String LOGIN_PROCESS_CONNECTED = "login_" + PROCESS_CONNECTED;
    public static final String LOGIN_PROCESS_PARSE = "login_" + PROCESS_PARSE;
    public static final String PROXY_PROCESS_PACK = "proxy_" + PROCESS_PACK;
    public static final String PROXY_PROCESS_CONNECTION = "proxy_" + PROCESS_CONNECTION;
    public static final String PROXY_PROCESS_CONNECTED = "proxy_" + PROCESS_CONNECTED;
    public static final String PROXY_PROCESS_PARSE = "proxy_" + PROCESS_PARSE;

    /** This thread's request under way: {opened at, milliseconds it waited for its turn before}. */
    static final ThreadLocal<long[]> REQUEST = ThreadLocal.withInitial(() -> new long[2]);

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractImpl.class);

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    /**
     * A factory for the current bank login, with the URI and headers of the hooks, then configFactory.
     */
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        String uri = getConnectionURI();
        if (uri != null) {
            factory.setUri(uri);
        }
        Map<String, String> header = getHttpHeader();
        if (header != null) {
            header.forEach(factory::setHttpHeader);
        }
        if (isForm()) {
            factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + RequestContextUtils.getCharset());
        }
        configFactory(factory);
        return factory;
    }

    /**
     * Hook to adjust the factory (URI, headers) before connections are made.
     */
    public void configFactory(ConnectionFactory factory) {
    }

    public String getConnectionURI() {
        return null;
    }

    public Map<String, String> getHttpHeader() {
        return null;
    }

    /**
     * When true the message is sent as the form field named by getFormKey.
     */
    public boolean isForm() {
        return false;
    }

    public String getFormKey() {
        return null;
    }

    public IConnection getConnection(ConnectionFactory factory) {
        return factory.createExchangeConnection();
    }

    /**
     * A connection to the front proxy program beside the bank front machine (frontProxy_Port, frontProxyProtocol).
     */
    public IConnection getFrontProxyConnection(ConnectionFactory factory) {
        String port = RequestContextUtils.getBankParameterValue("frontProxy_Port");
        if (port == null || port.trim().isEmpty()) {
            port = RequestContextUtils.getBankParameterValue("frontProxy_port");
        }
        String protocol = RequestContextUtils.getBankParameterValue("frontProxyProtocol");
        return factory.createConnection(protocol == null || protocol.isEmpty() ? "HTTP" : protocol, Integer.parseInt(port.trim()));
    }

    public void openConnection(IConnection connection) {
        REQUEST.get()[0] = System.currentTimeMillis();
        try {
            connection.openConnection();
        } catch (IOException e) {
            record(e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public OutputStream getOutputStream(IConnection connection) {
        try {
            return connection.getOutputStream();
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public InputStream getInputStream(IConnection connection) {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public void send(OutputStream os, String msg) {
        try {
            String charset = RequestContextUtils.getCharset();
            logBank("发送银行报文：" + msg);
            IOUtils.sendFully(os, isForm() ? getFormKey() + "=" + URLEncoder.encode(msg, charset) : msg, charset);
        } catch (IOException e) {
            record(e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String recv(InputStream is) {
        try {
            String response = IOUtils.readFully(is, RequestContextUtils.getCharset());
            record(null);
            logBank("银行返回报文：" + response);
            return response;
        } catch (IOException e) {
            record(e);
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /** Logs a message to or from the bank under the bussiness_bank tag, then puts the tag back. */
    private static void logBank(String text) {
        String type = MDC.get("bussiness_type");
        MDC.put("bussiness_type", "bussiness_bank");
        logger.info(text);
        if (type == null) {
            MDC.remove("bussiness_type");
        } else {
            MDC.put("bussiness_type", type);
        }
    }

    /**
     * Records the request under way of the current context's login: answered (failure null) or not.
     */
    private static void record(IOException failure) {
        long[] request = REQUEST.get();
        REQUEST.remove();
        EBContext context = EBContext.getContext();
        if (context != null && context.getBankLoginID() != null) {
            BankReqRecordRepository.record(context.getCustomID(), context.getBankLoginID(), request[0],
                    failure == null ? null : String.valueOf(failure.getMessage()), request[1], System.currentTimeMillis() - request[0]);
        }
    }

    /**
     * Ends the request once it is sent; a subclass that must keep the stream open overrides this.
     */
    public void closeOutputStreamQuietly(OutputStream os) {
        IOUtils.closeOutputStreamQuietly(os);
    }

    public void closeInputStreamQuietly(InputStream is) {
        IOUtils.closeInputStreamQuietly(is);
    }
}
