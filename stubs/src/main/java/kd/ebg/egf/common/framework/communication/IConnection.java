/* Stand-in for the gateway framework library (kd.ebg.egf): one connection to a bank front machine. */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IConnection {

    void openConnection() throws IOException;

    /**
     * Where the request goes; closing this stream ends the request (the reply can still be read).
     */
    OutputStream getOutputStream() throws IOException;

    InputStream getInputStream() throws IOException;

    String getUrl();

    void closeConnection();
}
