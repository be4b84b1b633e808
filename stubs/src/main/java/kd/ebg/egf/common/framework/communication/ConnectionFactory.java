/* Stand-in for the gateway framework library (kd.ebg.egf): builds connections to the current bank login's
   front machine from its configuration (ip, exchangePort/signPort, protocol, timeout). */
package kd.ebg.egf.common.framework.communication;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.egf.common.context.RequestContextUtils;

public class ConnectionFactory {
    private String ip;
    private int exchangePort;
    private String exchangeProtocol;
    private int timeout;
    private String uri = "";
    private final Map<String, String> httpHeader = new LinkedHashMap<>();

    /**
     * A factory set up from the bank login of the current request context.
     */
    public static ConnectionFactory getInstanceAutoInit() {
        ConnectionFactory factory = new ConnectionFactory();
        factory.ip = RequestContextUtils.getBankParameterValue("ip");
        factory.exchangePort = Integer.parseInt(RequestContextUtils.getBankParameterValue("exchangePort").trim());
        factory.exchangeProtocol = RequestContextUtils.getExchangeProtocol();
        String timeout = RequestContextUtils.getBankParameterValue("timeout");
        factory.timeout = timeout == null || timeout.trim().isEmpty() ? 0 : Integer.parseInt(timeout.trim());
        return factory;
    }

    public IConnection createExchangeConnection() {
        return createConnection(exchangeProtocol, exchangePort);
    }

    /**
     * A connection to the signing service on the same machine (signPort, signProtocol).
     */
    public IConnection createSignConnection() {
        String signProtocol = RequestContextUtils.getBankParameterValue("signProtocol");
        int signPort = Integer.parseInt(RequestContextUtils.getBankParameterValue("signPort").trim());
        return createConnection(signProtocol == null || signProtocol.isEmpty() ? exchangeProtocol : signProtocol, signPort);
    }

    public IConnection createConnection(String protocol, int port) {
        if ("HTTP".equalsIgnoreCase(protocol) || "HTTPS".equalsIgnoreCase(protocol)) {
            return new HttpConnection(protocol, ip, port, uri, new LinkedHashMap<>(httpHeader), timeout);
        }
        return new TcpConnection(ip, port, timeout);
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setHttpHeader(String name, String value) {
        httpHeader.put(name, value);
    }

    public Map<String, String> getHttpHeader() {
        return httpHeader;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getExchangePort() {
        return exchangePort;
    }

    public void setExchangePort(int exchangePort) {
        this.exchangePort = exchangePort;
    }

    public String getExchangeProtocol() {
        return exchangeProtocol;
    }

    public void setExchangeProtocol(String exchangeProtocol) {
        this.exchangeProtocol = exchangeProtocol;
    }

    /**
     * In minutes.
     */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
