/* Stand-in for the gateway framework library (kd.ebg.egf): an HTTP/HTTPS POST to the bank front machine.
   The body is collected from the output stream and sent when the reply is first read. */
package kd.ebg.egf.common.framework.communication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpConnection implements IConnection {
    private final String protocol;
    private final String ip;
    private final int port;
    private final String uri;
    private final Map<String, String> header;
    private final int timeout;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private HttpURLConnection connection;
    private InputStream response;

    /**
     * @param timeOut connect and read timeout in minutes (the unit of the login's timeout), 0 for none
     */
    public HttpConnection(String ip, int port, String uri, Map<String, String> header, int timeOut) {
        this("HTTP", ip, port, uri, header, timeOut);
    }

    public HttpConnection(String protocol, String ip, int port, String uri, Map<String, String> header, int timeOut) {
        this.protocol = protocol.toLowerCase();
        this.ip = ip;
        this.port = port;
        this.uri = uri == null ? "" : uri;
        this.header = header == null ? new LinkedHashMap<>() : header;
        this.timeout = timeOut * 60 * 1000;
    }

    @Override
    public void openConnection() throws IOException {
        connection = (HttpURLConnection) new URL(getUrl()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            if (entry.getValue() != null) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public OutputStream getOutputStream() {
        return body;
    }

    @Override
    public InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                return exchange().read();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return exchange().read(b, off, len);
            }

            @Override
            public void close() {
                closeConnection();
            }
        };
    }

    private synchronized InputStream exchange() throws IOException {
        if (response == null) {
            byte[] bytes = body.toByteArray();
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response = in == null ? new java.io.ByteArrayInputStream(new byte[0]) : in;
        }
        return response;
    }

    @Override
    public String getUrl() {
        String path = uri.isEmpty() || uri.startsWith("/") ? uri : "/" + uri;
        return protocol + "://" + ip + ":" + port + path;
    }

    @Override
    public void closeConnection() {
        try {
            if (response != null) {
                response.close();
            }
        } catch (IOException ignored) {
            // closing quietly
        }
        if (connection != null) {
            connection.disconnect();
        }
    }
}
