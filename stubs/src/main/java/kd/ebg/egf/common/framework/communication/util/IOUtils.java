/* Stand-in for the gateway framework library (kd.ebg.egf): whole-message writes and reads on connection streams. */
package kd.ebg.egf.common.framework.communication.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import kd.ebg.egf.common.context.RequestContextUtils;

public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Writes the message in the current bank login's charset.
     */
    public static void sendFully(OutputStream os, String msg) throws IOException {
        sendFully(os, msg, RequestContextUtils.getCharset());
    }

    public static void sendFully(OutputStream os, String msg, String charsetName) throws IOException {
        os.write(msg.getBytes(Charset.forName(charsetName)));
        os.flush();
    }

    public static void sendFully(OutputStream os) throws IOException {
        os.flush();
    }

    /**
     * Reads until the peer ends the reply, in the current bank login's charset.
     */
    public static String readFully(InputStream is) throws IOException {
        return readFully(is, RequestContextUtils.getCharset());
    }

    public static String readFully(InputStream is, String charsetName) throws IOException {
        return new String(readBytes(is), Charset.forName(charsetName));
    }

    public static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void closeOutputStreamQuietly(OutputStream os) {
        if (os == null) {
            return;
        }
        try {
            os.flush();
            os.close();
        } catch (IOException ignored) {
            // closing quietly
        }
    }

    public static void closeInputStreamQuietly(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException ignored) {
            // closing quietly
        }
    }
}
