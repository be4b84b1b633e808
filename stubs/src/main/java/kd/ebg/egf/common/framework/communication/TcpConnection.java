/* Stand-in for the gateway framework library (kd.ebg.egf): a plain TCP socket to the bank front machine. */
package kd.ebg.egf.common.framework.communication;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpConnection implements IConnection {
    private final String ip;
    private final int port;
    private final int timeout;
    private Socket socket;

    /**
     * @param timeout connect and read timeout in minutes (the unit of the login's timeout), 0 for none
     */
    public TcpConnection(String ip, int port, int timeout) {
        this.ip = ip;
        this.port = port;
        this.timeout = timeout * 60 * 1000;
    }

    @Override
    public void openConnection() throws IOException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(ip, port), timeout);
        socket.setSoTimeout(timeout);
    }

    /**
     * Closing the returned stream only ends the sending side, so the reply can still be read.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        return new FilterOutputStream(socket.getOutputStream()) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                if (!socket.isClosed() && !socket.isOutputShutdown()) {
                    out.flush();
                    socket.shutdownOutput();
                }
            }
        };
    }

    /**
     * Closing the returned stream closes the socket.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        return new FilterInputStream(socket.getInputStream()) {
            @Override
            public void close() {
                closeConnection();
            }
        };
    }

    @Override
    public String getUrl() {
        return "tcp://" + ip + ":" + port;
    }

    @Override
    public void closeConnection() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // closing quietly
        }
    }
}
